/*
 * Shows one insurance policy's details, read-only, for the policy id passed in the launching
 * intent. onCreate binds every view through initUI, puts the id into intentmap and calls
 * getPosUrl. getPosUrl sends that map as a POST request with the stored login cookie. On a zero
 * resultCode, Gson turns the whole response into a GuaranteeParticularsBean, and setUIdata copies
 * its insurInfo into text views and non-clickable checkboxes. It also shows or hides the two
 * coverage sections. The views must be bound before the request goes out, because the response
 * callback writes to them directly.
 */
package cn.com.do1.freeride.Guarantee;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.AllCapTransformationMethod;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 我的保单，保单详情页面
 */
public class MyGuaranteeParticularsActivity extends BaseActivity {

	/**
	 * Each view field below is bound once in initUI and written only by setUIdata after a
	 * successful response; the CheckBox fields only display server flags and are never meant to
	 * take user input.
	 */
	private TextView 
	ownerNameShow;//姓名
	
	private TextView 
	insuranceTypeShow;//承保公司
	
	private TextView 
	insuranceKindShow;//险种类
	
	private TextView 
	groupNameShow;//续保机构
	
	private TextView 
	groupAddrShow;//续保机构地址
	
	private TextView 
	carNoShow;//车牌号码
	
	private TextView 
	brandNameShow;//厂牌型号
	
	private TextView 
	buyTimeShow;//车辆购买时间
	
	private TextView 
	cityShow;//承保地点
	
	private TextView 
	vinShow;//车架号
	
	private TextView 
	configModeShow;
	
	private TextView 
	engineNumberShow;//发动机底盘号
	
	private TextView 
	yearShow;
	
	private TextView 
	gasDisplacementShow;
	
	private TextView 
	gearShow;//档位
	
	private TextView 
	intdateShow;//保险开始日期
	
	private TextView 
	insuranceSysIdShow;//保险单号
	
	private TextView 
	clssxShow;//车辆损失险
	
	private CheckBox 
	clssxCheckBox;
	
	private TextView 
	qcdqxShow;//全车盗抢险
	
	private CheckBox 
	qcdqxCheckBox;
	
	private TextView 
	dsfzrxShow;//第三方责任险
	
	private CheckBox 
	dsfzrxCheckBox;
	
	private TextView 
	sjzwxShow;//司机座位险
	
	private CheckBox 
	sjzwxCheckBox;
	
	private TextView 
	ckzwxShow;//乘客座位险
	
	private CheckBox 
	ckzwxCheckBox;
	
	private TextView 
	blddxShow;//玻璃单独碎
	
	private TextView 
	clhhxShow;//车辆划痕险
	
	private CheckBox 
	clhhxCheckBox;
	
	private TextView 
	zrzrShow;//自燃自燃损失险
	
	private TextView 
	sszrShow;//涉水自燃
	
	private CheckBox 
	sszrCheckBox;
	
	private TextView 
	qtdescShow;//其他特约
	
	private TextView 
	otherDescShow;//特约其他描述
	
	private TextView 
	strongIntdateShow;//交强强险保险开始日期
	
	private TextView 
	strongIntOverDateShow;//交强强险保险结束日期
	
	private TextView 
	strongInsuranceSysIdShow;//交强强险保险单号
	
	private TextView 
	storgInsuranceShow;//交强保险
	
	private TextView 
	travelTaxFlagShow;//交强代缴车船费
	
	private TextView 
	totalQuotationShow;//总报价
	
	private TextView 
	paytypeShow;
	
	private TextView
	insurance_end_time_show;//商业险保险结束日期
	
	/**
	 * Extras of the launching intent; onCreate reads the policy id from them under the key
	 * InsurId, so the intent must carry extras.
	 */
	private Bundle bundle;
	private TitleBar GuaranteeParticularsTitleBar;
	private Context context;
	private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
	/**
	 * Parameters handed to the request constructor in getPosUrl; the only key put into it is
	 * insurId.
	 */
	private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
	private String GuaranteeInsurId;
	/**
	 * Reloaded from shared preferences on every getPosUrl call; when empty, no request is queued.
	 */
	private String userCookie = "";
	/**
	 * Last parsed response, assigned only when resultCode is 0 and then passed straight to
	 * setUIdata.
	 */
	private GuaranteeParticularsBean guaranteeParticularsBean;
	
	/**
	 * Title and body pairs for the two coverage sections; setUIdata toggles their visibility from
	 * the insurance kind.
	 */
	private TextView jqx_title,syx_title;
	private LinearLayout jqx_layout,syx_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI, since every findViewById there looks up ids in
		// this layout.
		setContentView(R.layout.activity_myguaranteeparticulars_layout);
		context = this;
		bundle = this.getIntent().getExtras();
		GuaranteeInsurId = bundle.getString("InsurId");
		// Binding views before the request is sent matters because onResponse calls setUIdata,
		// which dereferences these fields.
		initUI();
		// The map is filled before getPosUrl, which passes it to the request as its POST
		// parameters.
		intentmap.put("insurId", GuaranteeInsurId);
		this.getPosUrl(context, DataInterface.url(22, null));
		
	}

	public void initUI() {
		GuaranteeParticularsTitleBar = (TitleBar) findViewById(R.id.guaranteeParticularsTitle);
		GuaranteeParticularsTitleBar.setTitleText(this, "保单详情");
		GuaranteeParticularsTitleBar.setTitleBackground(this);
		// The left back icon only closes this screen with finish.
		GuaranteeParticularsTitleBar.setLeftImageview(context,R.mipmap.titlebar_back, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}});
		
		ownerNameShow=(TextView) findViewById(R.id.ownerName_show);
		insuranceTypeShow=(TextView) findViewById(R.id.insuranceType_show);
		insuranceKindShow=(TextView) findViewById(R.id.insuranceKind_show);
		groupNameShow=(TextView) findViewById(R.id.groupName_show);
		groupAddrShow=(TextView) findViewById(R.id.groupAddr_show);
		carNoShow=(TextView) findViewById(R.id.carNo_show);
		brandNameShow=(TextView) findViewById(R.id.brandName_show);
		buyTimeShow=(TextView) findViewById(R.id.buyTime_show);
		cityShow=(TextView) findViewById(R.id.city_show);
		vinShow=(TextView) findViewById(R.id.vin_show);
		configModeShow=(TextView) findViewById(R.id.configMode_show);
		engineNumberShow=(TextView) findViewById(R.id.engineNumber_show);
		yearShow=(TextView) findViewById(R.id.year_show);
		gasDisplacementShow=(TextView) findViewById(R.id.gasDisplacement_show);
		gearShow=(TextView) findViewById(R.id.gear_show);
		intdateShow=(TextView) findViewById(R.id.intdate_show);
		insuranceSysIdShow=(TextView) findViewById(R.id.insuranceSysId_show);
		clssxShow=(TextView) findViewById(R.id.clssx_show);
		clssxCheckBox=(CheckBox) findViewById(R.id.clssx_checkBox);
		qcdqxShow=(TextView) findViewById(R.id.qcdqx_show);
		qcdqxCheckBox=(CheckBox) findViewById(R.id.qcdqx_checkBox);
		dsfzrxShow=(TextView) findViewById(R.id.dsfzrx_show);
		dsfzrxCheckBox=(CheckBox) findViewById(R.id.dsfzrx_checkBox);
		sjzwxShow=(TextView) findViewById(R.id.sjzwx_show);
		sjzwxCheckBox=(CheckBox) findViewById(R.id.sjzwx_checkBox);
		ckzwxShow=(TextView) findViewById(R.id.ckzwx_show);
		ckzwxCheckBox=(CheckBox) findViewById(R.id.ckzwx_checkBox);
		blddxShow=(TextView) findViewById(R.id.blddx_show);
		clhhxShow=(TextView) findViewById(R.id.clhhx_show);
		clhhxCheckBox=(CheckBox) findViewById(R.id.clhhx_checkBox);
		zrzrShow=(TextView) findViewById(R.id.zrzr_show);
		sszrShow=(TextView) findViewById(R.id.sszr_show);
		sszrCheckBox=(CheckBox) findViewById(R.id.sszr_checkBox);
		qtdescShow=(TextView) findViewById(R.id.qtdesc_show);
		otherDescShow=(TextView) findViewById(R.id.otherDesc_show);
		strongIntdateShow=(TextView) findViewById(R.id.strongIntdate_show);
		strongIntOverDateShow=(TextView) findViewById(R.id.strongIntdate_overdate_show);
		strongInsuranceSysIdShow=(TextView) findViewById(R.id.strongInsuranceSysId_show);
		storgInsuranceShow=(TextView) findViewById(R.id.storgInsurance_show);
		travelTaxFlagShow=(TextView) findViewById(R.id.travelTaxFlag_show);
		totalQuotationShow=(TextView) findViewById(R.id.totalQuotation_show);
		paytypeShow=(TextView) findViewById(R.id.paytype_show);
		insurance_end_time_show=(TextView) findViewById(R.id.insurance_end_show);
		
		// Turning off clicks keeps the boxes as pure indicators; setUIdata can still change their
		// checked state in code.
		clssxCheckBox.setClickable(false);
		qcdqxCheckBox.setClickable(false);
		dsfzrxCheckBox.setClickable(false);
		sjzwxCheckBox.setClickable(false);
		ckzwxCheckBox.setClickable(false);
		clhhxCheckBox.setClickable(false);
		sszrCheckBox.setClickable(false);
		
		jqx_title = (TextView) findViewById(R.id.jqx_title);
		syx_title = (TextView) findViewById(R.id.syx_title);
		jqx_layout = (LinearLayout) findViewById(R.id.jqx_layout);
		syx_layout = (LinearLayout) findViewById(R.id.syx_layout);
		
	}
	
	/** 查询我的保单详情 */
	private void getPosUrl(final Context context, String url) {
		// Every exit of this request closes the dialog again: the success listener, the error
		// listener and the no-cookie branch each call dismissProgressDialog.
		MyDialog.showProgressDialog(context);
		jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyDialog.dismissProgressDialog();
						DebugLogUtil.d("xxm ", "response" + response.toString());
						try {
							// getInt throws if resultCode is absent, and that lands in the catch
							// below, which shows the network error instead of resultMsg.
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								Gson gson = new Gson();
								// The whole response object, not a nested field, is mapped onto
								// the bean; setUIdata later reads everything through getInsurInfo.
								Type type = new TypeToken<GuaranteeParticularsBean>() {}.getType();
								guaranteeParticularsBean = gson.fromJson(response.toString(),type);
								
								// Any exception thrown inside setUIdata, such as a too-short date
								// or a non-numeric flag, is caught by the same catch, so views
								// already filled stay set and the network error is shown.
								setUIdata(guaranteeParticularsBean);

							} else {
								MyDialog.showToast(context,response.getString("resultMsg"));
							}
							
						} catch (Exception e) {
							MyDialog.netErrorShow(context);
							DebugLogUtil.d("xxm", "解析失败" + e.toString());
						}
						// Placed after the try/catch so the queue helper is released on parse
						// failures as well as on success.
						VolleyUtil.getInstance(context).release();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.dismissProgressDialog();
						MyDialog.netErrorShow(context);
						volleyError.printStackTrace();
						VolleyUtil.getInstance(context).release();
						DebugLogUtil.d("xxm", "失败呢……");
					}
				}, intentmap);
		// The cookie comes from the preferences file shunxingkeji under key userCookie, defaulting
		// to an empty string, and is trimmed before it is attached.
		userCookie = SharedPreferencesUtil.getString(context,"shunxingkeji", "userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
			// The request is queued only here, so it is sent only when a stored cookie exists.
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
		} else {
			// With no stored cookie, nothing is sent, the progress dialog is closed and only the
			// network error is shown.
			MyDialog.dismissProgressDialog();
			MyDialog.netErrorShow(context);
		}

	}
	
	/**赋值*/
	private void setUIdata(GuaranteeParticularsBean guaranteeParticularsBean) {
		// Every getInsurInfo call below assumes the parsed response contained insurInfo; the kind
		// checks use "1".equals so a null kind falls through to the combined case.
		ownerNameShow.setText(guaranteeParticularsBean.getInsurInfo().getOwnerName());
		insuranceTypeShow.setText(guaranteeParticularsBean.getInsurInfo().getInsuranceCompany());
		// Kind "1" shows only the commercial section, "2" shows only the compulsory section, and
		// any other value, null included, shows both with the combined label.
		if("1".equals(guaranteeParticularsBean.getInsurInfo().getInsuranceKind())){
			insuranceKindShow.setText("商业险");
			
			syx_title.setVisibility(View.VISIBLE);
			syx_layout.setVisibility(View.VISIBLE);
			jqx_title.setVisibility(View.GONE);
			jqx_layout.setVisibility(View.GONE);
		}else if("2".equals(guaranteeParticularsBean.getInsurInfo().getInsuranceKind())){
			insuranceKindShow.setText("交强险");
			jqx_title.setVisibility(View.VISIBLE);
			jqx_layout.setVisibility(View.VISIBLE);
			syx_title.setVisibility(View.GONE);
			syx_layout.setVisibility(View.GONE);
		}else{
			insuranceKindShow.setText("商业险+交强险");
			jqx_title.setVisibility(View.VISIBLE);
			jqx_layout.setVisibility(View.VISIBLE);
			syx_title.setVisibility(View.VISIBLE);
			syx_layout.setVisibility(View.VISIBLE);
		}
	    groupNameShow.setText(guaranteeParticularsBean.getInsurInfo().getGroupName());
		groupAddrShow.setText(guaranteeParticularsBean.getInsurInfo().getGroupAddr());
		carNoShow.setText(guaranteeParticularsBean.getInsurInfo().getCarNo());
		// A TransformationMethod changes only how the text is drawn; the text set on the view is
		// kept as given. The same is done for VIN and engine number.
		carNoShow.setTransformationMethod(new AllCapTransformationMethod());
		brandNameShow.setText(guaranteeParticularsBean.getInsurInfo().getBrandName());
		buyTimeShow.setText(guaranteeParticularsBean.getInsurInfo().getBuyTime());
		cityShow.setText(guaranteeParticularsBean.getInsurInfo().getCity());
		vinShow.setText(guaranteeParticularsBean.getInsurInfo().getVin());
		vinShow.setTransformationMethod(new AllCapTransformationMethod());
		configModeShow.setText(guaranteeParticularsBean.getInsurInfo().getConfigMode());
		engineNumberShow.setText(guaranteeParticularsBean.getInsurInfo().getEngineNumber());
		engineNumberShow.setTransformationMethod(new AllCapTransformationMethod());
        yearShow.setText(guaranteeParticularsBean.getInsurInfo().getYear());
        gasDisplacementShow.setText(guaranteeParticularsBean.getInsurInfo().getGasDisplacement());
	    gearShow.setText(guaranteeParticularsBean.getInsurInfo().getGear());
	    // Keeps the first ten characters of the start time; a value shorter than ten characters
	    // throws and ends setUIdata through the caller's catch.
	    intdateShow.setText(guaranteeParticularsBean.getInsurInfo().getStartTime().substring(0, 10));
	    insuranceSysIdShow.setText(guaranteeParticularsBean.getInsurInfo().getInsuranceSysId());
	    
	    insurance_end_time_show.setText(guaranteeParticularsBean.getInsurInfo().getEndTime().substring(0, 10));
	    // Coverage values follow one rule: empty or a negative number shows not insured, any other
	    // number shows insured; for example "-1" gives 不投保 and "0" gives 投保. Non-numeric text
	    // makes Integer.valueOf throw.
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getClssx())) {
	    	clssxShow.setText("不投保");
		}else if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getClssx())<0){
			clssxShow.setText("不投保");
		}else{
			clssxShow.setText("投保");
		}
	    DebugLogUtil.d("xxm","clssx "+ guaranteeParticularsBean.getInsurInfo().getClssxcheck());
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getClssxcheck())) {
			clssxCheckBox.setSelected(false);
		}else{
			 // A check flag of "0" ticks the box and any other non-empty value clears it; the
			 // other check flags below use the same convention.
			 if(guaranteeParticularsBean.getInsurInfo().getClssxcheck().equals("0")){
				DebugLogUtil.d("xxm","clssx2 "+ guaranteeParticularsBean.getInsurInfo().getClssxcheck());
				clssxCheckBox.setChecked(true);

			 }else{
				 DebugLogUtil.d("xxm","clssx3 "+ guaranteeParticularsBean.getInsurInfo().getClssxcheck());
				 clssxCheckBox.setChecked(false);
			 }
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getQcdqx())) {
	    	qcdqxShow.setText("不投保");
		}else if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getQcdqx())<0){
			qcdqxShow.setText("不投保");
		}else{
			qcdqxShow.setText("投保");
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getQcdqxcheck())) {
			qcdqxCheckBox.setChecked(false);
		}else{
			 if(guaranteeParticularsBean.getInsurInfo().getQcdqxcheck().equals("0")){
				qcdqxCheckBox.setChecked(true);
			 }else{
				 qcdqxCheckBox.setChecked(false);
			 }
		}
	    
	    // Here the insured case shows the amount itself with the 万 suffix, so "50" displays as
	    // 50万; the two seat covers below do the same.
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getDsfzrx())) {
	    	dsfzrxShow.setText("不投保");
		}else if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getDsfzrx())<0){
			dsfzrxShow.setText("不投保");
		}else{
			dsfzrxShow.setText(guaranteeParticularsBean.getInsurInfo().getDsfzrx()+"万");
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getDsfzrxcheck())) {
			dsfzrxCheckBox.setChecked(false);
		}else{
			 if(guaranteeParticularsBean.getInsurInfo().getDsfzrxcheck().equals("0")){
				 dsfzrxCheckBox.setChecked(true);
			 }else{
				 dsfzrxCheckBox.setChecked(false);
			 }
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getSjzwx())) {
	    	sjzwxShow.setText("不投保");
		}else if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getSjzwx())<0){
			sjzwxShow.setText("不投保");
		}else{
			sjzwxShow.setText(guaranteeParticularsBean.getInsurInfo().getSjzwx()+"万");
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getSjzwxcheck())) {
			sjzwxCheckBox.setChecked(false);
		}else{
			 if(guaranteeParticularsBean.getInsurInfo().getSjzwxcheck().equals("0")){
				 sjzwxCheckBox.setChecked(true);
			 }else{
				 sjzwxCheckBox.setChecked(false);
			 }
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getCkzwx())) {
	    	ckzwxShow.setText("不投保");
		}else if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getCkzwx())<0){
			ckzwxShow.setText("不投保");
		}else{
			ckzwxShow.setText(guaranteeParticularsBean.getInsurInfo().getCkzwx()+"万");
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getCkzwxcheck())) {
			ckzwxCheckBox.setChecked(false);
		}else{
			 if(guaranteeParticularsBean.getInsurInfo().getCkzwxcheck().equals("0")){
				 ckzwxCheckBox.setChecked(true);
			 }else{
				 ckzwxCheckBox.setChecked(false);
			 }
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getBlddx())) {
	    	blddxShow.setText("不投保");
		}else{
//			1.国产 2.进口 3.国产特殊材质 4.进口特殊材质
			int b=Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getBlddx());
			 if(b<0){
				 blddxShow.setText("不投保");
			 }else if(b==1){
				 blddxShow.setText("国产");
			 }else if(b==2){
				 blddxShow.setText("进口");
			 }else if(b==3){
				 blddxShow.setText("国产特殊材质");
			 }else if(b==4){
				 blddxShow.setText("进口特殊材质");
			 }
		}
	    // The insured case shows the amount with the 元 suffix, so "2000" displays as 2000元.
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getClhhx())) {
	    	clhhxShow.setText("不投保");
		}else if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getClhhx())<0){
			clhhxShow.setText("不投保");
		}else{
			clhhxShow.setText(guaranteeParticularsBean.getInsurInfo().getClhhx()+"元");
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getClhhxcheck())) {
			clhhxCheckBox.setChecked(false);
		}else{
			 if(guaranteeParticularsBean.getInsurInfo().getClhhxcheck().equals("0")){
				 clhhxCheckBox.setChecked(true);
			 }else{
				 clhhxCheckBox.setChecked(false);
			 }
		}
	    // This coverage has only a text view and no check box, so no check flag is read for it.
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getZrzr())) {
	    	zrzrShow.setText("不投保");
		}else if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getZrzr())<0){
			zrzrShow.setText("不投保");
		}else{
			zrzrShow.setText("投保");
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getSszr())) {
	    	sszrShow.setText("不投保");
		}else if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getSszr())<0){
			sszrShow.setText("不投保");
		}else{
			sszrShow.setText("投保");
		}
	    if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getSszrcheck())) {
			sszrCheckBox.setChecked(false);
		}else{
			 if(guaranteeParticularsBean.getInsurInfo().getSszrcheck().equals("0")){
				 sszrCheckBox.setChecked(true);
			 }else{
				 sszrCheckBox.setChecked(false);
			 }
		}
	    qtdescShow.setText(guaranteeParticularsBean.getInsurInfo().getQtdesc());
		otherDescShow.setText(guaranteeParticularsBean.getInsurInfo().getOtherDesc());
		// Both compulsory-policy dates are also cut to their first ten characters and need at
		// least that many, even when the kind hides this section.
		strongIntdateShow.setText(guaranteeParticularsBean.getInsurInfo().getStrongStartTime().substring(0, 10));
		strongIntOverDateShow.setText(guaranteeParticularsBean.getInsurInfo().getStrongEndTime().substring(0, 10));
		strongInsuranceSysIdShow.setText(guaranteeParticularsBean.getInsurInfo().getStrongSysId());
		DebugLogUtil.d("xxm", "getStrongInsuranceSysId()"+guaranteeParticularsBean.getInsurInfo().getStrongSysId());
		// This flag uses the opposite convention to the coverages above: only 0 means insured, so
		// "0" shows 投保 while "1" or "-1" show 不投保.
		if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getStorgInsurance())) {
			storgInsuranceShow.setText("不投保");
		}else{
			if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getStorgInsurance())==0){
				storgInsuranceShow.setText("投保");
			}else{
				storgInsuranceShow.setText("不投保");
			}
		}
		// Same 0-means-yes convention: "0" shows the tax as paid on the owner's behalf, and an
		// empty or any other number shows it as not paid.
		if (TextUtils.isEmpty(guaranteeParticularsBean.getInsurInfo().getTravelTaxFlag())) {
			travelTaxFlagShow.setText("不代缴");
		}else{
			if(Integer.valueOf(guaranteeParticularsBean.getInsurInfo().getTravelTaxFlag())==0){
				travelTaxFlagShow.setText("代缴");
			}else{
				travelTaxFlagShow.setText("不代缴");
			}
		}
		// Total quotation and pay type are shown as received, without parsing or suffixes.
		totalQuotationShow.setText(guaranteeParticularsBean.getInsurInfo().getTotalQuotation());
		paytypeShow.setText(guaranteeParticularsBean.getInsurInfo().getPaytype());
	}

}

package cn.com.do1.Rescue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.do1.Model.InsuranceCom;
import cn.com.do1.R;
import cn.com.do1.adapter.InsuranceAdapter;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the insurers handed over by RescueActivity as a list; tapping a row dials that company's
 * number at once.
 */
public class InsuranceListActivity extends BaseActivity {
    private ListView insuranceList;
    private List<InsuranceCom> insurances;
    private Context context;
    private InsuranceAdapter adapter;
    private TitleBar InsuranceTitle;
    private AlertDialog callDialog;
    public String phonenum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_list);
        initVariables();
        initView();
    }


    private void initVariables() {
        context = this;
        insurances = new ArrayList<InsuranceCom>();
        DebugLogUtil.d("LIST", getIntent().getSerializableExtra("insurances").toString());

        // The extra is a Parcelable array, so each element is cast one by one; casting the array
        // as a whole would fail. An absent extra makes this, and the log line above, throw.
        Parcelable[] coms1 = getIntent().getParcelableArrayExtra("insurances");
        InsuranceCom[] coms = new InsuranceCom[coms1.length];
        for (int i = 0; i <coms.length ; i++) {
            coms[i] = (InsuranceCom)coms1[i];
        }
        for (InsuranceCom com:coms){
            insurances.add(com);
        }

    }



    private void initView() {
        //标题栏
        InsuranceTitle = (TitleBar) findViewById(R.id.insuranceTitle);
        InsuranceTitle.setTitleText(this, "保险列表");
        InsuranceTitle.setTitleBackground(this);
        InsuranceTitle.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        insuranceList = (ListView) findViewById(R.id.insurance_list);
        adapter = new InsuranceAdapter(context, insurances);
        insuranceList.setAdapter(adapter);

        insuranceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, so rows and
                // entries stay aligned.
                phonenum = insurances.get(position).getCompanyMobile();
                Intent intent = new Intent();
                // ACTION_CALL places the call without a dialer step, which needs the call-phone
                // permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phonenum));
                startActivity(intent);
            }
        });

    }
}

/*
 * Lists maintenance items as adapter rows, each with a checkbox, a remark, a struck-through
 * original price and a discount price. Rows 0 and 2 are locked checked, and row 1 also hosts a
 * horizontal RecyclerView of oils whose highlighted index lives in OilListposition, shared with
 * the inner adapter. User actions leave through static calls on MaintenanceActivity. Checking or
 * unchecking a row passes its prices to choosableprice and adds or removes its position and id.
 * Tapping an oil calls calculateprice and refreshDate with the new index.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.Model.NewBYmodel;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import java.util.List;

public class JYAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Index in oilList of the highlighted oil. It is set by the constructor and overwritten by the
	 * inner adapter on each oil tap, which also passes it to MaintenanceActivity.
	 */
	private int OilListposition ;
	private NewBYmodel nbyModel;
	private List<NewBYmodel.ResultEntity.OilListEntity> oilList;
	private List<NewBYmodel.ResultEntity.OilListEntity.ItemsEntity> items;
	/**
	 * Single inner adapter, created lazily for row 1 and reused so the highlighted oil survives
	 * when row 1 is rebound.
	 */
	private MyRecyclerAdater myRecyclerAdater;
	private boolean doNotRefresh;
	/**
	 * Read once at construction, with an empty default. An empty value makes row 2's info icon
	 * show a fixed notice; otherwise the icon shows that row's own description. Later changes to
	 * the stored value are not seen by this adapter.
	 */
	private String fourSonId;
	public JYAdapter(Context context, List<NewBYmodel.ResultEntity.OilListEntity> oilList, int OilListposition,
					 List<NewBYmodel.ResultEntity.OilListEntity.ItemsEntity> items) {
		super();
		this.context = context;
		this.OilListposition = OilListposition;
		this.items=items;
		this.oilList=oilList;
		doNotRefresh=false;
		fourSonId = SharedPreferencesUtil.getString(context,"shunxingkeji","fourSonId","");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row, reusing the ItemView holder kept in the view tag. The check state,
	 * visibilities and click listeners are reassigned on each call, because a recycled view still
	 * carries the settings of the row it last showed.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView=null;
		if (convertView==null){
			convertView= LayoutInflater.from(context).inflate(R.layout.adapter_jyitem_layout,null);
			itemView=new ItemView();
			itemView.itemName=(CheckBox) convertView.findViewById(R.id.itemcheckBox);
			itemView.remark=(TextView) convertView.findViewById(R.id.remarkShow);
			itemView.originalpriceshow=(TextView) convertView.findViewById(R.id.originalpriceshow);
			itemView.discountpriceshow=(TextView) convertView.findViewById(R.id.discountpriceshow);
			itemView.jymessageImage=(ImageView) convertView.findViewById(R.id.messageImage);
            itemView.hsv=(HorizontalScrollView) convertView.findViewById(R.id.hsv);
            itemView.ll=(LinearLayout) convertView.findViewById(R.id.ll);
            itemView.rl_info=(RelativeLayout) convertView.findViewById(R.id.rl_info);
            itemView.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyler_view);
			convertView.setTag(itemView);
		}else{
			itemView=(ItemView) convertView.getTag();
		}

        // Registers a checked row as selected with MaintenanceActivity only while parent has no child
        // views yet. Row 0 is never registered here.
        if (parent.getChildCount() == 0) {
            DebugLogUtil.d("xxm", "position" + position);
            // Worked cases: position 2 is registered whatever its selectedFlg, while position 1
            // and positions from 3 up are registered only when selectedFlg parses to 1.
            // selectedFlg must hold an integer string, or Integer.valueOf throws
            // NumberFormatException.
            if (position >= 1 && (position == 2 || Integer.valueOf(items.get(position).getSelectedFlg()) == 1)) {
                MaintenanceActivity.addselectitemPosition(position);
                DebugLogUtil.d("xxm", "addselectitemPosition" + position);
            }
		}
		// Positions 0 and 2 are forced checked. Position 1 and positions from 3 up take their
		// state from selectedFlg: "1" checks the box and "0" clears it.
		if (position <= 2 && position != 1) {
			itemView.itemName.setChecked(true);
		}else {
            if (Integer.valueOf(items.get(position).getSelectedFlg()) == 1) {
                itemView.itemName.setChecked(true);
            }else {
				//精油条目
				if(position==1) {

					itemView.itemName.setChecked(false);


				}else{
					itemView.itemName.setChecked(false);

				}
        }
		}
		itemView.itemName.setText(items.get(position).getItemName());
		itemView.remark.setText(items.get(position).getRemarks());
		// The strike-through flag is set on the original price's Paint on every bind; the discount
		// price stays plain.
		itemView.originalpriceshow.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		if (position==0){
			DebugLogUtil.d("xxm","position x"+position);
			itemView.originalpriceshow.setText("￥"+items.get(position).getPricePurchase());
            itemView.discountpriceshow.setText("￥"+items.get(position).getPriceDiscount());
		}else{
			itemView.originalpriceshow.setText("￥"+items.get(position).getPricePurchase());
			itemView.discountpriceshow.setText("￥"+items.get(position).getPriceDiscount());
		}
		// Only row 2 can show the info icon. Every other row hides it, which also stops a recycled
		// view from showing a stale icon.
		if (position==2){
			if (TextUtils.isEmpty(fourSonId)) {
				itemView.jymessageImage.setVisibility(View.VISIBLE);
				itemView.jymessageImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "此项目的价格中可能包含必要的耗材费用，耗材明细以4S店出具的清单为准", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				//说明为空时隐藏消息按钮
				if (TextUtils.isEmpty(items.get(position).getDescrption())) {
					itemView.jymessageImage.setVisibility(View.INVISIBLE);
				} else {
					itemView.jymessageImage.setVisibility(View.VISIBLE);
					itemView.jymessageImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, items.get(position).getDescrption(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}else {
			itemView.jymessageImage.setVisibility(View.INVISIBLE);
		}
		final ItemView finalItemView = itemView;
		// A CheckBox toggles itself before onClick runs, so isChecked() below already reads the
		// new state.
		itemView.itemName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Locked rows 0 and 2 show a dialog and are set back to checked, undoing the
				// toggle the click just made.
				if(position<=2&&position!=1){
					MyDialog.ToostDialog2(context,"机油、机油滤清器 为必选项");
					finalItemView.itemName.setChecked(true);
				} else{
					if(finalItemView.itemName.isChecked()) {
						finalItemView.itemName.setChecked(true);
						// On check the row passes 0 with its two prices, and on uncheck it passes
						// 1 with the same prices. Its position is then added to, or removed from,
						// both MaintenanceActivity selections.
						MaintenanceActivity.choosableprice(0,items.get(position).getPricePurchase(),items.get(position).getPriceDiscount());
						DebugLogUtil.d("xxm", "true");
						MaintenanceActivity.addselectitemPosition(position);
						MaintenanceActivity.addselectitemId(position);
					}else{
						finalItemView.itemName.setChecked(false);
						MaintenanceActivity.choosableprice(1,items.get(position).getPricePurchase(),items.get(position).getPriceDiscount());
						DebugLogUtil.d("xxm", "false");
						MaintenanceActivity.removeselectitemPosition(position);
						MaintenanceActivity.removeselectitemId(position);

					}
				}
			}
		});


        //修改精油条目
		if(position==1){
			itemView.recyclerView.setVisibility(View.VISIBLE);
			itemView.hsv.setVisibility(View.GONE);
			itemView.rl_info.setVisibility(View.GONE);

		}else{
			itemView.recyclerView.setVisibility(View.GONE);
			itemView.hsv.setVisibility(View.GONE);
			itemView.rl_info.setVisibility(View.VISIBLE);
					}

        Log.d("Recycler", "执行::"+position+"::"+(myRecyclerAdater==null?"yes":"no"));
        if (position==1) {
            // A new single-row horizontal StaggeredGridLayoutManager is attached on each bind of
            // row 1, so the oil cells lay out in one sideways line.
            itemView.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            // Re-attaching the shared adapter instead of building a new one keeps a single source
            // of oil cells and click handling across rebinds.
            if (myRecyclerAdater == null) {
                myRecyclerAdater = new MyRecyclerAdater();
                itemView.recyclerView.setAdapter(myRecyclerAdater);
				Log.d("Recycler", "myRecyclerAdater==null::"+ position);
            } else {
				Log.d("Recycler", "myRecyclerAdater!=null::"+position);
				itemView.recyclerView.setAdapter(myRecyclerAdater);
            }
        }

		return convertView;
	}
	private class ItemView{


		private CheckBox itemName;
		private TextView remark;
		private TextView originalpriceshow;
		private TextView discountpriceshow;
		private ImageView jymessageImage;
		private HorizontalScrollView hsv;
		private LinearLayout ll;
        private RelativeLayout rl_info;
        private RecyclerView recyclerView;
	}

	/**
	 * RecyclerView
	 */
	class MyRecyclerAdater extends RecyclerView.Adapter<MyRecyclerAdater.MyViewHolder> implements MyItemClickListener {
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_jyitem_gallreyitem_layout, parent, false));
            myViewHolder.setOnItemClickListener(this);
			return myViewHolder;
		}

		@Override
		public void onBindViewHolder(MyRecyclerAdater.MyViewHolder holder, final int position) {
			holder.tv.setText(oilList.get(position).getOilName());
			// oilTitle must be an integer string. 0 hides the badge, 1 and 2 show fixed labels,
			// and any other number leaves the badge as the recycled holder had it.
			int tag =Integer.valueOf(oilList.get(position).getOilTitle());
			 Log.d("Recycler", "tag::"+tag);
			switch(tag){
		        case 0:
					holder.tv_title.setVisibility(View.INVISIBLE);
		            break;
		        case 1:
					holder.tv_title.setVisibility(View.VISIBLE);
					holder.tv_title.setText("精选");
		            break;
				case 2:
					holder.tv_title.setVisibility(View.VISIBLE);
					holder.tv_title.setText("热销");
					break;
				default:
		    }

			if (position==OilListposition){
				holder.iv_duigou.setVisibility(View.VISIBLE);
				holder.rootLayout.setBackgroundResource(R.drawable.item_bg_blue);
			}else{
				holder. iv_duigou.setVisibility(View.GONE);
				holder.rootLayout.setBackgroundResource(R.drawable.item_bg_gray);
			}

		}

		@Override
		public int getItemCount() {
			return oilList.size();
		}

		@Override
		public void onItemClick(View view, int postion) {
			Log.d("Recycler", "onItemClick::"+postion);
				OilListposition=postion;

				myRecyclerAdater.notifyDataSetChanged();

				MaintenanceActivity.calculateprice(OilListposition);//计价
				MaintenanceActivity.refreshDate(OilListposition,oilList.get(OilListposition).getOilId());
		}
		class MyViewHolder extends RecyclerView.ViewHolder implements 	View.OnClickListener {
			TextView tv_title;
            private MyItemClickListener myItemClickListener;

            TextView tv;
			ImageView iv_duigou;
			RelativeLayout rootLayout;
			public MyViewHolder(View view) {
				super(view);
				tv = (TextView) view.findViewById(R.id.oilName);
				tv_title = (TextView) view.findViewById(R.id.oilTitle);
				iv_duigou = (ImageView) view.findViewById(R.id.duig_iamge);
				rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
				view.setOnClickListener(this);
			}
			public void onClick(View v) {
				// Forwards the holder's adapter position to the listener set in
				// onCreateViewHolder.
				myItemClickListener.onItemClick(v,getPosition());
			}
            public void setOnItemClickListener(MyItemClickListener myItemClickListener){
                this.myItemClickListener=myItemClickListener;
            }
		}
	}
	/**
	 * Callback from an oil cell to its adapter, carrying the tapped view and its position.
	 */
	public interface MyItemClickListener {
		void onItemClick(View view, int postion);
	}

}

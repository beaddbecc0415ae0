/*
 * Binds a list of Order objects to the rows of a list, and turns each row's order type and numeric
 * status into a status label and up to two action buttons. Orders of type "ILLEGAL" (traffic
 * violation proxy payment) and all other orders (maintenance bookings) use separate status tables
 * and separate host callbacks. Button clicks call IProxyOpreration for proxy orders and
 * IOrderOperation for the rest. Tapping a row opens the matching detail screen. Listeners capture
 * the row position and read the order again from the shared list when clicked, so they act on
 * whatever sits at that position at click time.
 */
package cn.com.do1.freeride.orders.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.orders.Bean.Order;
import cn.com.do1.freeride.orders.OrderDetailActivity;
import cn.com.do1.freeride.queryviolation.ProxyOrderDetailActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.NoDoubleClickListener;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Row views are reused, so getView resets each piece of state that a status branch can change
 * before it applies the branch for the current order.
 */
public class OrderAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list reference without copying it. Changes the caller
     * makes to this list are seen by getCount, getView and the click handlers once the list view
     * is refreshed.
     */
    private List<Order> orders;
    private Context context;
    /**
     * Operation codes passed as the second argument of IProxyOpreration.doProxy. In this class
     * they are used only by the proxy-order buttons.
     */
    public static final String CANCEL = "1";
    public static final String DEL = "2";
    public static final String REFUND = "3";
    public static final String ALTER = "4";
    private IOrderOperation orderOperation;
    private IProxyOpreration proxyOpreration;
    /**
     * Holds the order currently being bound and is overwritten by every getView call. Click
     * handlers read orders.get(i) instead, because by click time this field holds whichever row
     * was bound last.
     */
    private Order order;
    public OrderAdapter(Context context, List<Order> orders, IOrderOperation orderOperation, IProxyOpreration proxyOpreration) {
        this.context = context;
        this.orders = orders;
        this.orderOperation = orderOperation;
        this.proxyOpreration = proxyOpreration;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list is reordered or
        // items are removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only inflates and looks up child views when no recycled view is supplied. Otherwise it
        // takes the ViewHolder cached in the tag, which saves repeated findViewById calls while
        // scrolling.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            viewHolder.tv_order_type = (TextView) view.findViewById(R.id.tv_order_type);
            viewHolder.tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
            viewHolder.tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
            viewHolder.tv_4s_name = (TextView) view.findViewById(R.id.tv_4s_name);
            viewHolder.tv_service_code = (TextView) view.findViewById(R.id.tv_service_code);
            viewHolder.tv_order_cost = (TextView) view.findViewById(R.id.tv_order_cost);
            viewHolder.tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
            viewHolder.ll_show_info = (LinearLayout) view.findViewById(R.id.ll_show_info);
            viewHolder.bt_first = (TextView) view.findViewById(R.id.bt_first);
            viewHolder.bt_second = (TextView) view.findViewById(R.id.bt_second);
            viewHolder.line_upon_button = view.findViewById(R.id.line_upon_button);
            viewHolder.ll_order_list_item = (LinearLayout) view.findViewById(R.id.ll_order_list_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }

        // Maintenance status 2 can disable the first button and grey it out. Re-enabling it and
        // restoring colour D5 here stops a recycled row from keeping that state for a different
        // order.
        viewHolder.bt_first.setEnabled(true);
        viewHolder.bt_first.setTextColor(context.getResources().getColor(R.color.D5));
        // With an empty list the inflated view is returned with no data bound and no listeners
        // set.
        if (orders.size() > 0) {
            order = orders.get(i);
            viewHolder.tv_order_num.setText(order.getOrderNum());
            // All three timestamps are formatted on every call, whatever the order type, and new
            // formatters are created each time. For maintenance orders the arrival text joins the
            // yyyy-MM-dd part of the maintain date and the HH:mm part of the to-group time,
            // separated by a space. Proxy orders use the creation time in one combined pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String createTime = sdf.format(new Date(order.getMaintainDate()));

            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

            String dateTime = sdf1.format(new Date(order.getToGroupTime()));

            SimpleDateFormat proxysdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            String proxyTime = proxysdf.format(new Date(order.getCreateTime()));

            // Only exactly "MAINTAIN" gets the maintenance labels here. The later checks below
            // test for "ILLEGAL" instead.
            if (order.getOrderType().equals("MAINTAIN")){
                viewHolder.tv_order_type.setText("项目服务：保养");
                viewHolder.tv_order_time.setText("到店时间："+createTime+" "+dateTime);

                // This default service code can be replaced with "none" later by maintenance
                // statuses 1, 5 and 8.
                viewHolder.tv_service_code.setText("服务码："+order.getServiceCode());
            }else{
                viewHolder.tv_order_type.setText("项目服务：违章代缴");
                viewHolder.tv_order_time.setText("下单时间："+proxyTime);

                viewHolder.tv_service_code.setText("服务码："+"无");
            }


            viewHolder.tv_4s_name.setText(order.getCompanyName());
            // The displayed amount is the discounted price for proxy orders and the total price
            // for all other orders.
            if (orders.get(i).getOrderType().equals("ILLEGAL")){
                viewHolder.tv_order_cost.setText("订单金额：￥" + order.getDiscountPrice());
            }else {
                viewHolder.tv_order_cost.setText("订单金额：￥" + order.getCountPrice());
            }
            // Tapping the info area shows a long toast telling the user to show the service code
            // to the 4S shop staff. The listener is the same for every order type.
            viewHolder.ll_show_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context,"到店后请向4S店服务人员出示服务码，以便客服人员为您提供服务",Toast.LENGTH_LONG).show();
                }
            });

            // Proxy orders open ProxyOrderDetailActivity with only "orderId". Other orders open
            // OrderDetailActivity with both "orderStatus" and "orderId".
            viewHolder.ll_order_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("ORDERDETAIL",orders.get(i).toString());
                    DebugLogUtil.d("devlog","OrderType"+orders.get(i).getOrderType());
                    if (orders.get(i).getOrderType().equals("ILLEGAL")){
                        Intent intent = new Intent(context,ProxyOrderDetailActivity.class);
                        intent.putExtra("orderId",orders.get(i).getId());
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context,OrderDetailActivity.class);
                        intent.putExtra("orderStatus",orders.get(i).getOrderStatu());
                        intent.putExtra("orderId",orders.get(i).getId());
                        context.startActivity(intent);
                    }

                }
            });

            // Some statuses below hide one or both buttons. Making both visible again first keeps
            // a recycled row from hiding buttons that the current status needs.
            viewHolder.bt_first.setVisibility(View.VISIBLE);
            viewHolder.bt_second.setVisibility(View.VISIBLE);
            if (order.getOrderType().equals("ILLEGAL")) {
                // Proxy status table: 1 awaiting payment, 2–4 processing, 5 succeeded, 6 failed, 7
                // cancelled, 8 expired, 9 info wrong, 10 refunding, 11 refunded. A status outside
                // 1–11 leaves the label, button text and listeners as the recycled view had them.
                switch (order.getOrderStatu()) {
                    case 1:
                        viewHolder.tv_order_state.setText("待支付");
                        viewHolder.bt_first.setText("去支付");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The discounted price is sent as a string, matching the amount
                                // shown in the row for proxy orders.
                                proxyOpreration.payProxy(orders.get(i).getId(), String.valueOf(orders.get(i).getDiscountPrice()));
                            }
                        });
                        viewHolder.bt_second.setText("取消订单");
                        // Only cancel uses NoDoubleClickListener, so rapid repeat taps on it are
                        // handled by that class. The other buttons use plain click listeners.
                        viewHolder.bt_second.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                proxyOpreration.doProxy(orders.get(i).getId(), CANCEL);
                            }
                        });
                        break;
                    // Statuses 2, 3 and 4 fall through to one branch: the label is "processing"
                    // and neither button is shown.
                    case 2:
                    case 3:
                    case 4:
                        viewHolder.tv_order_state.setText("处理中");
                        viewHolder.bt_first.setVisibility(View.GONE);
                        viewHolder.bt_second.setVisibility(View.GONE);
                        break;
                    case 5:
                        viewHolder.tv_order_state.setText("处理成功");
                        viewHolder.bt_first.setText("删除订单");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                proxyOpreration.doProxy(orders.get(i).getId(), DEL);
                            }
                        });
                        // Success, cancelled, expired and refunded proxy orders offer only delete
                        // (code DEL), and the second button is hidden.
                        viewHolder.bt_second.setVisibility(View.GONE);
                        break;
                    case 6:
                        viewHolder.tv_order_state.setText("处理失败");
                        viewHolder.bt_first.setText("退款");
                        // Failed proxy orders offer only a refund (code REFUND) through the first
                        // button.
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                proxyOpreration.doProxy(orders.get(i).getId(), REFUND);
                            }
                        });
                        viewHolder.bt_second.setVisibility(View.GONE);
                        break;
                    case 7:
                        viewHolder.tv_order_state.setText("已取消");
                        viewHolder.bt_first.setText("删除订单");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                proxyOpreration.doProxy(orders.get(i).getId(), DEL);
                            }
                        });
                        viewHolder.bt_second.setVisibility(View.GONE);
                        break;
                    case 8:
                        viewHolder.tv_order_state.setText("已失效");
                        viewHolder.bt_first.setText("删除订单");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                proxyOpreration.doProxy(orders.get(i).getId(), DEL);
                            }
                        });
                        viewHolder.bt_second.setVisibility(View.GONE);
                        break;
                    case 9:
                        // Status 9 is the only proxy status with two operation buttons: refund
                        // (REFUND) and edit info (ALTER).
                        viewHolder.tv_order_state.setText("信息有误");
                        viewHolder.bt_first.setText("退款");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                proxyOpreration.doProxy(orders.get(i).getId(), REFUND);
                            }
                        });
                        viewHolder.bt_second.setText("修改信息");
                        viewHolder.bt_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                proxyOpreration.doProxy(orders.get(i).getId(), ALTER);
                            }
                        });
                        break;
                    case 10:
                        // While a refund is in progress no action is offered, the same as statuses
                        // 2–4.
                        viewHolder.tv_order_state.setText("退款中");
                        viewHolder.bt_first.setVisibility(View.GONE);
                        viewHolder.bt_second.setVisibility(View.GONE);
                        break;
                    case 11:
                        viewHolder.tv_order_state.setText("已退款");
                        viewHolder.bt_first.setText("删除订单");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                proxyOpreration.doProxy(orders.get(i).getId(), DEL);
                            }
                        });
                        viewHolder.bt_second.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            }else {
                // Maintenance status table: 1 awaiting payment, 2 awaiting service, 3 awaiting
                // review, 4 reviewed, 5 expired, 6 refunding, 7 refunded, 8 cancelled. Statuses 4,
                // 5, 7 and 8 all offer reorder plus delete. They differ only in the label, and 5
                // and 8 also blank the service code.
                switch (order.getOrderStatu()) {
                    case 1:
                        viewHolder.bt_first.setText("去支付");
                        viewHolder.bt_second.setText("取消订单");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Records a Umeng analytics event for the pay tap before handing
                                // off to the host.
                                MobclickAgent.onEvent(context,"OrderAdapter_bt_first");
                                // Arguments follow the pay signature in order: order number,
                                // discounted price as payPrice, order id, coupon id, then the
                                // grace activity id and grace price, which fill grackActId and
                                // offPrice.
                                orderOperation.pay(orders.get(i).getOrderNum(),
                                        String.valueOf(orders.get(i).getDiscountPrice()),
                                        orders.get(i).getId(),
                                        orders.get(i).getCouponId(),
                                        orders.get(i).getRandGraceActId(),
                                        orders.get(i).getRandGracePrice());

                            }
                        });
                        viewHolder.bt_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.cancelOrder(orders.get(i).getId());
                            }
                        });
                        viewHolder.tv_order_state.setText("待支付");
                        // An unpaid order has no service code yet, so the default text set above
                        // is replaced with "none".
                        viewHolder.tv_service_code.setText("服务码："+"无");
                        break;
                    case 2:

                        // An order whose info has already been modified cannot be modified again,
                        // so the edit button is disabled and greyed with colour D3. The else
                        // branch restores the default explicitly.
                        if (order.isHasModify()){
                            viewHolder.bt_first.setEnabled(false);
                            viewHolder.bt_first.setTextColor(context.getResources().getColor(R.color.D3));
                        } else {
                            viewHolder.bt_first.setEnabled(true);
                            viewHolder.bt_first.setTextColor(context.getResources().getColor(R.color.D5));
                        }

                        viewHolder.bt_first.setText("修改信息");
                        viewHolder.bt_second.setText("退款");
                        // The listener is still attached when the button is disabled. A disabled
                        // view does not deliver clicks, so alterOrder runs only when isHasModify
                        // is false.
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.alterOrder(orders.get(i).getId());
                            }
                        });
                        viewHolder.bt_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.applyRefund(orders.get(i).getId());
                            }
                        });
                        viewHolder.tv_order_state.setText("待服务");
                        break;
                    case 3:
                        viewHolder.bt_first.setText("再下一单");
                        viewHolder.bt_second.setText("去评价");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.newOrder();
                            }
                        });
                        viewHolder.bt_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reviews need the shop name as well as the order id.
                                orderOperation.evaluate(orders.get(i).getCompanyName(), orders.get(i).getId());                            }
                        });
                        viewHolder.tv_order_state.setText("待评价");
                        break;
                    case 4:
                        viewHolder.bt_first.setText("再下一单");
                        viewHolder.bt_second.setText("删除订单");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.newOrder();
                            }
                        });
                        viewHolder.bt_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.delOrder(orders.get(i).getId());
                            }
                        });
                        viewHolder.tv_order_state.setText("已评价");
                        break;
                    case 5:
                        viewHolder.bt_first.setText("再下一单");
                        viewHolder.bt_second.setText("删除订单");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.newOrder();
                            }
                        });
                        viewHolder.bt_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.delOrder(orders.get(i).getId());
                            }
                        });
                        viewHolder.tv_order_state.setText("已失效");
                        viewHolder.tv_service_code.setText("服务码："+"无");
                        break;
                    case 6:
                        // Like proxy status 10, a refund in progress hides both buttons.
                        viewHolder.bt_first.setVisibility(View.GONE);
                        viewHolder.bt_second.setVisibility(View.GONE);
                        viewHolder.tv_order_state.setText("退款中");
                        break;
                    case 7:
                        viewHolder.bt_first.setText("再下一单");
                        viewHolder.bt_second.setText("删除订单");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.newOrder();
                            }
                        });
                        viewHolder.bt_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.delOrder(orders.get(i).getId());
                            }
                        });
                        viewHolder.tv_order_state.setText("已退款");
                        break;
                    case 8:
                        viewHolder.bt_first.setText("再下一单");
                        viewHolder.bt_second.setText("删除订单");
                        viewHolder.bt_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.newOrder();
                            }
                        });
                        viewHolder.bt_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderOperation.delOrder(orders.get(i).getId());
                            }
                        });
                        viewHolder.tv_order_state.setText("已取消");
                        // Cancelled maintenance orders, like expired and unpaid ones, show no
                        // service code.
                        viewHolder.tv_service_code.setText("服务码："+"无");
                        break;

                    default:
                        break;
                }
            }
        }

        return view;
    }

    /**
     * Caches a row's child views in the row's tag. The fields are filled once when the row is
     * inflated and reused whenever that row view is recycled.
     */
    private class ViewHolder {
        private LinearLayout ll_order_list_item;
        private TextView tv_order_type;
        private TextView tv_order_num;
        private TextView tv_order_time;
        private TextView tv_4s_name;
        private TextView tv_service_code;
        private TextView tv_order_cost;
        private TextView tv_order_state;
        private LinearLayout ll_show_info;
        private TextView bt_first;
        private TextView bt_second;
        private View line_upon_button;
    }

    /**
     * Host-side actions for maintenance orders. Every method except newOrder receives the id of
     * the order that the tapped row was showing.
     */
    public interface IOrderOperation {
        void cancelOrder(String orderId);

        void delOrder(String orderId);

        void applyRefund(String orderId);

        void newOrder();

        void alterOrder(String orderId);

        void evaluate(String companyName, String orderId);

        /**
         * Called only from the "go to pay" button of maintenance status 1. All amounts arrive as
         * strings converted with String.valueOf.
         */
        void pay(String orderNum,
                 String payPrice,
                 String orderId,
                 String couponId,
                 String grackActId,
                 String offPrice);
    }
    /**
     * Host-side actions for proxy orders. Apart from payment, every proxy action goes through
     * doProxy with one of the codes CANCEL, DEL, REFUND or ALTER.
     */
    public interface IProxyOpreration {
        void payProxy(String orderId, String price);

        void doProxy(String orderId, String operationType);
    }
}

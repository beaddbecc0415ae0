/*
 * Feeds a list of diagnosis questions: each QuestionItem is bound to a recycled row showing its
 * head image, mechanic id, time description, message and a countdown label. The countdown compares
 * the item's time, parsed as yyyyMMddHHmmss, with a clock value that the caller supplies through
 * setCurrentTimeMillis before rows are drawn; until it is set, that value is 0. Status "3", or
 * more than 24 hours since the item's time, shows the finished label. Otherwise formatTime renders
 * the time still left in the window.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.model.QuestionItem;
import cn.com.do1.freeride.cardiagnose.utils.SharedPrefsStrListUtil;
import cn.com.do1.freeride.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private List<QuestionItem> questionItemList;
    private Context mContext;
    /**
     * Reference "now" for every row's countdown, taken from the caller rather than the system
     * clock. Rows only change when the caller updates this value and the list redraws.
     */
    private long currentTimeMillis;
    private SimpleDateFormat sdf;
 private List<String> diagnosisIdList;
    private long timeEnd;
    public QuestionAdapter(Context context, List<QuestionItem> questionItemList) {
        this.mContext = context;
        this.questionItemList = questionItemList;
        sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Countdown window of 24 hours in milliseconds, which is 86,400,000.
        timeEnd=24 * 60 * 60 * 1000;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index the list directly.
        return questionItemList != null ? questionItemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return questionItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_list, null);
            viewHolder = new ViewHolder();
            viewHolder.logo = (CircleImageView) convertView.findViewById(R.id.item_question_logo);
            viewHolder.createTime = (TextView) convertView.findViewById(R.id.item_question_create);
            viewHolder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            viewHolder.questionDes = (TextView) convertView.findViewById(R.id.item_question_des);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_question_name);
            viewHolder.messageIcon = (ImageView) convertView.findViewById(R.id.item_message_tip);
            // The holder rides on the view's tag, so recycled rows skip the findViewById lookups
            // above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QuestionItem questionItem = questionItemList.get(position);
        ImageLoader.getInstance().displayImage(questionItem.getHead_img()
                , viewHolder.logo);
        viewHolder.name.setText(questionItem.getMechanic_id());
        viewHolder.createTime.setText(questionItem.getTime_desc());

       // Status "3" ends the countdown whatever the elapsed time.
       if("3".equals(questionItem.getStatus())){
           viewHolder.endTime.setText("已结束");
       }else{
           try {
               long millionSeconds =sdf.parse(questionItem.getTime()).getTime();
               if (getCurrentTimeMillis()-millionSeconds>timeEnd){
                   viewHolder.endTime.setText("已结束");
               }else{
                   // Example: item time 10:00 and now 20:30 on the same day gives 37,800,000 ms
                   // elapsed and 48,600,000 ms left, which shows "距结束13小时30分0秒".
                   viewHolder.endTime.setText("距结束"+formatTime(timeEnd-(getCurrentTimeMillis()-millionSeconds)));
               }
           } catch (ParseException e) {
               e.printStackTrace();
           }

       }
        viewHolder.questionDes.setText(questionItem.getMsg());

        return convertView;

    }

    static class ViewHolder {
        private CircleImageView logo;
        private TextView questionDes;
        private TextView name;
        private TextView createTime;
        private TextView endTime;
        private ImageView messageIcon;
    }
    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }
    public void setQuestionItemList(){
        diagnosisIdList = SharedPrefsStrListUtil.getStrListValue (mContext,"diagnosisIdList");
    }

    /**
     * Splits ms into days, hours, minutes and seconds by subtracting each larger unit in turn.
     * Days appear only when positive, while hours, minutes and seconds are appended whenever they
     * are non-negative; the millisecond remainder is computed but never appended. Example:
     * 90,061,000 gives "1天1小时1分1秒".
     */
    public String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        if (day>0){
            sb.append(day+"天");
        }
       if (hour>=0){
           sb.append(hour+"小时");
       }
        if (minute>=0){
            sb.append(minute+"分");
        }
        if (second>=0){
            sb.append(second+"秒");
        }
        return sb.toString();
    }
}

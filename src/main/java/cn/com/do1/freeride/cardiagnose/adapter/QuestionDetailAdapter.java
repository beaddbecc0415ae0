/*
 * Binds a chat thread of ChatMessage rows: type 1 shows the technician pane with the adapter's
 * logo URL, and type 2 shows the user pane. Each pane carries optional text and an image grid
 * sized to its image count. On the last user message, while the host QuestionDetailActivity's
 * isChatFinish is false, setUserCui runs a two-minute countdown on the shared Handler that ticks
 * every second. When the countdown runs out, the label becomes a red "催他" prompt, and clicking it
 * calls cuiJishi. That method posts diagnosis_id with the cookie from setCookie through Volley,
 * then marks the label "已催". The Context must be a QuestionDetailActivity, because getView casts
 * it.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cardiagnose.QuestionDetailActivity;
import cn.com.do1.freeride.cardiagnose.model.ChatMessage;
import cn.com.do1.freeride.cardiagnose.view.EvaluationDialog;
import cn.com.do1.freeride.cardiagnose.view.MyGridView;
import cn.com.do1.freeride.overall.Data.StaticData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChatMessage> chatMessageList;
    private String jishiLogoUrl;
    private SimpleDateFormat oldFormat;
    private SimpleDateFormat newFormat;
    private String diagnosisId;
    private Map<String, String> params;
    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Two-minute wait in milliseconds (120,000) before the urge prompt replaces the countdown.
     */
    private long endTime;
    private EvaluationDialog dialog;
    private String cookie;

    public QuestionDetailAdapter(Context mContext, List<ChatMessage> chatMessageList, String jishiLogoUrl) {
        this.mContext = mContext;
        this.chatMessageList = chatMessageList;
        this.jishiLogoUrl = jishiLogoUrl;
        endTime = 2 * 60 * 1000;
        // Message times arrive as yyyyMMddHHmmss and are shown as yyyy年MM月dd日 HH:mm, so seconds
        // are dropped on display.
        oldFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        newFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        handler = new Handler();
    }

    @Override
    public int getCount() {
        return chatMessageList != null ? chatMessageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return chatMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatMessage chatMessage = chatMessageList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_datail, null);
            viewHolder = new ViewHolder();
            initView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int type = chatMessage.getType();
        List<ChatMessage.ImagesBean> imageList = chatMessage.getImages();
        if (type == 1) {
            viewHolder.jishiLy.setVisibility(View.VISIBLE);
            viewHolder.userLy.setVisibility(View.GONE);
            //设置文本
            if (chatMessage.getMsg() != null && !TextUtils.isEmpty(chatMessage.getMsg())) {
                viewHolder.jishiChatContent.setVisibility(View.VISIBLE);
                viewHolder.jishiChatContent.setText(chatMessage.getMsg());
            } else {
                viewHolder.jishiChatContent.setVisibility(View.GONE);
            }
            //设置图片
            if (jishiLogoUrl != null && !TextUtils.isEmpty(jishiLogoUrl)) {
                Picasso.with(mContext).load(jishiLogoUrl).into(viewHolder.jishiLogo);
            }
            if (imageList != null && imageList.size() > 0) {
                viewHolder.jishiImageGrid.setVisibility(View.VISIBLE);
                int numColumns;
                // At most 3 columns; with 1 or 2 images there is one column per image, so they sit
                // on a single row.
                if (imageList.size() > 3) {
                    numColumns = 3;
                } else {
                    numColumns = imageList.size();
                }
                // A fresh image adapter is built on every bind because the grid may be recycled
                // from another message.
                QuestionDetailImageAdapter adapter = new QuestionDetailImageAdapter(mContext, imageList);

                // Grid width is 100 dp per column, height 100 dp per row; e.g. 2 images at density
                // 2.0 give 400 × 200 px.
                viewHolder.jishiImageGrid.setLayoutParams(new LinearLayout.LayoutParams(dip2px(mContext, 100) * numColumns, dip2px(mContext, 100) * ((imageList.size() + numColumns - 1) / numColumns)));
                viewHolder.jishiImageGrid.setNumColumns(numColumns);
                viewHolder.jishiImageGrid.setAdapter(adapter);
            } else {
                viewHolder.jishiImageGrid.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            viewHolder.jishiLy.setVisibility(View.GONE);
            viewHolder.userLy.setVisibility(View.VISIBLE);
            //隐藏催机师
            if (position != chatMessageList.size() - 1) {
                viewHolder.userCui.setVisibility(View.GONE);
            } else {
                // This cast throws if the adapter was created with any Context other than
                // QuestionDetailActivity.
                if (!((QuestionDetailActivity) mContext).isChatFinish) {
                    viewHolder.userCui.setVisibility(View.VISIBLE);
                    setUserCui(chatMessage, viewHolder.userCui);
                } else {
                    viewHolder.userCui.setVisibility(View.GONE);
                }
            }

            //设置图片和文本
            if (chatMessage.getMsg() != null && !TextUtils.isEmpty(chatMessage.getMsg())) {
                viewHolder.userChatContent.setVisibility(View.VISIBLE);
                viewHolder.userChatContent.setText(chatMessage.getMsg());
            } else {
                viewHolder.userChatContent.setVisibility(View.GONE);
            }
            if (imageList != null && imageList.size() > 0) {
                int numColumns;

                if (imageList.size() > 3) {
                    numColumns = 3;
                } else {
                    numColumns = imageList.size();
                }

                viewHolder.userImageGrid.setVisibility(View.VISIBLE);
                QuestionDetailImageAdapter adapter = new QuestionDetailImageAdapter(mContext, imageList);

                viewHolder.userImageGrid.setLayoutParams(new LinearLayout.LayoutParams(dip2px(mContext, 100) * numColumns, dip2px(mContext, 100) * ((imageList.size() + numColumns - 1) / numColumns)));
                viewHolder.userImageGrid.setNumColumns(numColumns);
                viewHolder.userImageGrid.setAdapter(adapter);
            } else {
                viewHolder.userImageGrid.setVisibility(View.GONE);
            }
        }
        // A show_time_flag of 0 hides the timestamp row; any other value shows it.
        if (chatMessage.getShow_time_flag() == 0) {
            viewHolder.chatTimeRl.setVisibility(View.GONE);
        } else {
            viewHolder.chatTimeRl.setVisibility(View.VISIBLE);
            try {
                String time = newFormat.format(oldFormat.parse(chatMessage.getTime()));
                viewHolder.chatTime.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable time hides the timestamp row instead of showing stale or raw text.
                viewHolder.chatTimeRl.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private void initView(ViewHolder viewHolder, View convertView) {
        viewHolder.chatTime = (TextView) convertView.findViewById(R.id.chat_time);
        viewHolder.chatTimeRl = (RelativeLayout) convertView.findViewById(R.id.chat_time_rl);
        viewHolder.userLy = (LinearLayout) convertView.findViewById(R.id.user_ly);
        viewHolder.userCui = (TextView) convertView.findViewById(R.id.user_chat_cui);
        viewHolder.jishiLy = (LinearLayout) convertView.findViewById(R.id.jishi_ly);
        viewHolder.userChatContent = (TextView) convertView.findViewById(R.id.user_chat_content);
        viewHolder.jishiChatContent = (TextView) convertView.findViewById(R.id.jishi_chat_content);
        viewHolder.userImageGrid = (MyGridView) convertView.findViewById(R.id.user_chat_img_grid);
        viewHolder.jishiImageGrid = (MyGridView) convertView.findViewById(R.id.jishi_chat_img_grid);
        viewHolder.jishiLogo = (ImageView) convertView.findViewById(R.id.jishi_logo);
    }

    static class ViewHolder {
        private TextView chatTime;
        private RelativeLayout chatTimeRl;
        private LinearLayout userLy;
        private TextView userCui;
        private LinearLayout jishiLy;
        private TextView userChatContent;
        private TextView jishiChatContent;
        private MyGridView userImageGrid;
        private MyGridView jishiImageGrid;
        private ImageView jishiLogo;

    }

    public void setDiagnosisId(String diagnosisId) {
        this.diagnosisId = diagnosisId;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 100 dp at density 1.5 gives 150.5, which truncates to 150.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void setUserCui(ChatMessage chatMessage, final TextView textView) {
        final long currentTimeMillis = System.currentTimeMillis();
        // The Handler is shared by all rows, so this clears any earlier countdown and leaves at
        // most one ticking runnable.
        handler.removeCallbacksAndMessages(null);
        try {
            // Elapsed time here is measured against the system clock, unlike the list adapter's
            // caller-supplied clock.
            final long millionSeconds = oldFormat.parse(chatMessage.getTime()).getTime();
            if (currentTimeMillis - millionSeconds > endTime) {
                textView.setText("催他");
                textView.setTextColor(Color.RED);
            } else {
                textView.setText(formatTime(endTime - (currentTimeMillis - millionSeconds)));
                textView.setTextColor(Color.GRAY);
                // The runnable reposts itself every second until the two-minute window passes,
                // then sets the red prompt and stops reposting.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - millionSeconds > endTime) {
                            textView.setText("催他");
                            textView.setTextColor(Color.RED);
                        } else {
                            textView.setText(formatTime(endTime - (currentTimeMillis - millionSeconds)));
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Clicks act only while the label reads "催他"; during the countdown or after "已催" they do
        // nothing.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("催他".equals(textView.getText().toString())) {
                    cuiJishi(textView);
                }
            }
        });
    }

    /**
     * Emits only minutes and seconds, which fits the two-minute window. Example: 75,000 ms gives
     * "1分15秒", and any hours or days would be left out of the text.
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
        StringBuffer sb = new StringBuffer();
        if (minute >= 0) {
            sb.append(minute + "分");
        }
        if (second >= 0) {
            sb.append(second + "秒");
        }
        return sb.toString();
    }

    private void cuiJishi(final TextView textView) {
        String url = StaticData.testServierIP + "/diagnosis/v2/urge";
        // The params map is built once and reused, so it keeps the diagnosis_id from the first
        // urge on this adapter.
        if (params == null) {
            params = new HashMap<>();
            params.put("diagnosis_id", "" + diagnosisId);
        }
        // One progress dialog is created lazily and shown again for each request.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.show();
        JsonObjectPostRequestDemo request = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // Any non-null JSON body counts as success; its fields are not inspected.
                if (response != null) {
                    textView.setTextColor(Color.GRAY);
                    textView.setText("已催");
                    // The confirmation dialog is created once, and each of its three choices
                    // simply dismisses it.
                    if (dialog == null) {
                        dialog = new EvaluationDialog(mContext);
                        dialog.setTitle("已催促技师尽快为你答复,请耐心等待,谢谢您的支持!");
                        dialog.setType(1);
                        dialog.setClickCallBack(new EvaluationDialog.EvaluationClickCallBack() {
                            @Override
                            public void chooseGood() {

                                dialog.dismiss();

                            }

                            @Override
                            public void chooseNotGood() {

                                dialog.dismiss();
                            }

                            @Override
                            public void chooseBad() {

                                dialog.dismiss();
                            }

                        });

                    }
                    dialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error also marks the label "已催", so the prompt cannot be clicked again
                // whether or not the request succeeded.
                progressDialog.dismiss();
                textView.setTextColor(Color.GRAY);
                textView.setText("已催");
            }
        }, params);
        // setCookie has to be called before the first urge for the request to carry a session
        // cookie.
        request.setSendCookie(cookie);
        VolleyUtil.getInstance(mContext).getmRequestQueue().add(request);
    }
}

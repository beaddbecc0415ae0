/*
 * RecyclerView adapter skeleton for a chat screen with five row kinds: a description row, received
 * text, sent text, received images and sent images. At construction it measures the display width
 * to derive bubble width limits, and it creates a Handler. Binding asks getItemViewType for the
 * row kind, casts the holder to the matching private holder class, and hands it to a per-kind
 * layout method, so each kind's holder type and layout method must stay paired.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ChatAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Half the display width in pixels; on a 1080 px wide screen this is 540.
     */
    private int mMaxItemWith;
    /**
     * 15% of the display width, truncated; on a 1080 px screen, 1080*0.15 = 162.
     */
    private int mMinItemWith;
    /**
     * View-type codes; onBindViewHolder maps each one to a single holder class, so a new code
     * needs a new case there as well.
     */
    public static final int CHAT_DESC = 0;
    public static final int FROM_MSG = 1;
    public static final int SEND_MSG = 2;
    public static final int FROM_IMG = 3;
    public static final int SEND_IMG = 4;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * adapter.
     */
    public Handler handler;

    public ChatAdapter(Context mContext) {
        mLayoutInflater = LayoutInflater.from(mContext);

        WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(outMetrics);
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.5f);
        mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);

        handler = new Handler();
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Every position reports FROM_MSG, so binding always goes to fromMsgLayout.
        itemType = FROM_MSG;
        return itemType;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object chat = null;
        // The cast in each case relies on the holder having been created for this same view type;
        // a mismatch throws ClassCastException. chat is null here, so each layout method receives
        // no message object.
        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case (CHAT_DESC):
                chatDescLayout((ChatDescViewHolder) holder, chat, position);
                break;
            case (FROM_MSG):
                fromMsgLayout((FromMsgViewHolder) holder, chat, position);
                break;
            case (SEND_MSG):
                sendMsgLayout((SendMsgViewHolder) holder, chat, position);
                break;
            case (FROM_IMG):
                fromImgLayout((FromImageViewHolder) holder, chat, position);
                break;
            case (SEND_IMG):
                sendImgLayout((SendImgViewHolder) holder, chat, position);
                break;
        }

    }

    private void fromMsgLayout(FromMsgViewHolder holder, Object chat, int position) {
    }

    private void fromImgLayout(FromImageViewHolder holder, Object chat, int position) {
    }

    private void sendImgLayout(SendImgViewHolder holder, Object chat, int position) {
    }

    private void chatDescLayout(ChatDescViewHolder holder, Object chat, int position) {
    }

    private void sendMsgLayout(SendMsgViewHolder holder, Object chat, int position) {
    }

    private class FromMsgViewHolder extends RecyclerView.ViewHolder {
        public FromMsgViewHolder(View itemView) {
            super(itemView);
        }


    }
    private class FromImageViewHolder extends RecyclerView.ViewHolder {


        public FromImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SendMsgViewHolder extends RecyclerView.ViewHolder {

        public SendMsgViewHolder(View itemView) {
            super(itemView);
        }
    }
    private class SendImgViewHolder extends RecyclerView.ViewHolder {


        public SendImgViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ChatDescViewHolder extends RecyclerView.ViewHolder {

        public ChatDescViewHolder(View itemView) {
            super(itemView);
        }
    }
}

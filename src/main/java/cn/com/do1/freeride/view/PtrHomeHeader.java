/*
 * Header for a pull-to-refresh layout whose only behaviour is a frame animation. The inflated
 * image's drawable is started when a refresh begins and stopped on reset, on completion and on
 * detach from the window. The prepare and position callbacks do nothing, so the animation does not
 * follow the pull distance.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.do1.freeride.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrHomeHeader extends LinearLayout implements PtrUIHandler {

    private AnimationDrawable animationDrawable;
    private ImageView imageView;

    public PtrHomeHeader(Context context) {
        this(context, null);
    }

    public PtrHomeHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrHomeHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.header_new_home, this);

        imageView = (ImageView) view.findViewById(R.id.ivFirst);
        // The cast requires the ImageView in header_new_home to carry an AnimationDrawable as its
        // image, otherwise construction throws ClassCastException; a null drawable turns every
        // callback below into a no-op.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the animation from running while the header is no longer in a
        // window.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Reset stops the animation as well, so a refresh cancelled before completion still leaves
        // it stopped.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (animationDrawable != null) {
            // Starts only when the refresh actually begins, not while the user is still pulling.
            animationDrawable.start();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }


}

/*
 * A single step of the step progress bar, with a numbered title over a progress strip, inflated
 * from one layout. All three constructors run init, which finds the title, row and strip views.
 * The owning view sets the label, puts the step in the done or anticipating state, and may call
 * animateProgress to slide the strip and fade the title's background to the selected look.
 */
package com.torvalin.mobilepic.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvalin.mobilepic.R;

/**
 *  Step item used inside CVSStepProgressView
 *  Designing the Step Progress Item
 */
public class CVSItemStepProgress extends LinearLayout{


    private Context con;
    private TextView titleView;
    private View top_row_item;
    private View top_progress_item;
    private TransitionDrawable titleTransition;


    public CVSItemStepProgress(Context context) {
        super(context);

        init(context);
    }

    public CVSItemStepProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVSItemStepProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context)
    {
        con = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With this as root and attachToRoot true, inflate returns this view, so the cast holds
        // and findViewById searches the added children.
        CVSItemStepProgress cvsStepP = (CVSItemStepProgress) inflater.inflate(R.layout.widget_progress_item,
                this, true);

        top_row_item = cvsStepP.findViewById(R.id.top_row_item);
        titleView = (TextView) cvsStepP.findViewById(R.id.tv_step_item);
        top_progress_item = cvsStepP.findViewById(R.id.top_progress_item);


        //prepare transition object
        titleTransition = (TransitionDrawable) getResources().getDrawable(R.drawable.step_name_transition);

        //bring titleView to the front
        titleView.bringToFront();
    }


    public void setTitleView(String _titleVal)
    {
        titleView.setText(_titleVal);
    }


    /*  Transition to View as DONE */
    public void setDone()
    {
        top_progress_item.setBackgroundColor(getResources().getColor(R.color.blue_progress));
        titleView.setBackground(getResources().getDrawable(R.drawable.progress_tv_background_selected));
        // Alpha is forced to 1 in both states, overriding any alpha the title had before.
        titleView.setAlpha(1);
        titleView.setTextColor(getResources().getColor(R.color.white));
    }


    public void setAnticipating()
    {
        titleView.setBackground(getResources().getDrawable(R.drawable.progress_tv_background_normal));
        titleView.setAlpha(1);
        titleView.setTextColor(getResources().getColor(R.color.grey_light_lighter));
    }



    /**
     * new Handler() binds to the calling thread's Looper, so this needs such a thread;
     * CVSStepProgressView calls it from a Runnable posted to the view, on the UI thread.
     */
    public void animateProgress(int  progressAnimateToPixels)
    {
        Handler handler= new Handler();
        // The title fade starts 800 ms after the call and takes 300 ms, ending at 1100 ms, just
        // after the 1000 ms slide below finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Resources res = getResources();
                // Layer 0 is the normal background and layer 1 the selected one, so
                // startTransition fades from normal to selected.
                Drawable[] color = {res.getDrawable(R.drawable.progress_tv_background_normal), res.getDrawable(R.drawable.progress_tv_background_selected)};
                TransitionDrawable colorTransitionDrawable = new TransitionDrawable(color);
                titleView.setBackground(colorTransitionDrawable);
                colorTransitionDrawable.startTransition(300);
            }
        }, 800);


        // Moves the strip right by progressAnimateToPixels from its laid-out position; fillAfter
        // keeps it at the end point instead of snapping back.
        TranslateAnimation animation = new TranslateAnimation(0.0f, progressAnimateToPixels, 0.0f, 0.0f);
        animation.setDuration(1000);
        animation.setFillAfter( true );
        top_progress_item.startAnimation(animation);
    }

}

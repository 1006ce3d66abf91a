/*
 * A horizontal step progress bar built from XML attributes by init, which only the constructors
 * taking an AttributeSet run. It sets an optional bottom image, then creates numberOfSteps
 * CVSItemStepProgress children of equal weight, labelled from 1, marking those before currentStep
 * done and the rest anticipating. A posted task then animates the step at currentStep, sliding its
 * strip by half a step's width.
 */
package com.torvalin.mobilepic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvalin.mobilepic.R;

public class CVSStepProgressView extends LinearLayout {


    private static final String TAG = "CVSStepProgressView";
    private Context con;
    private LinearLayout topView;
    private ImageView iv_bottom_image;

    private int numberSteps;
    private int currentStep;
    private int startStep;


    public CVSStepProgressView(Context context) {
        super(context);
    }

    public CVSStepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CVSStepProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }




    private void init(Context context, AttributeSet attrs)
    {
        con = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        CVSStepProgressView cvsStepP = (CVSStepProgressView) inflater.inflate(R.layout.widget_progress_view,
                this, true);


        topView = (LinearLayout)cvsStepP.findViewById(R.id.ll_progress_top);
        iv_bottom_image = (ImageView)cvsStepP.findViewById(R.id.iv_bottom_image);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CVSStepProgressViewAttr, 0, 0);

        try {

            /*  BOTTOM IMAGE TO DISPLAY */
            if(typedArray.hasValue(R.styleable.CVSStepProgressViewAttr_bottomImage))
            {
                int image = typedArray.getResourceId(R.styleable.CVSStepProgressViewAttr_bottomImage, 0);
                iv_bottom_image.setImageDrawable(getResources().getDrawable(image));
            }

            /*  ATTRIBUTES TO DETERMINE METRICS OF PROGRESSSTEP ITEM */
            if(typedArray.hasValue(R.styleable.CVSStepProgressViewAttr_numberOfSteps))
            {
                // Steps are built only when the step count is set; current and start step
                // default to 0.
                numberSteps = typedArray.getInt(R.styleable.CVSStepProgressViewAttr_numberOfSteps, 0);
                currentStep = typedArray.getInt(R.styleable.CVSStepProgressViewAttr_currentStep, 0);
                startStep = typedArray.getInt(R.styleable.CVSStepProgressViewAttr_startStep, 0);

                // Final so the posted Runnable below can still read the created steps after the
                // constructor returns.
                final CVSItemStepProgress[] stepProgress = new CVSItemStepProgress[numberSteps];

                for (int i = 0; i < numberSteps; i++) {
                    stepProgress[i] = new CVSItemStepProgress(con);
                    // Labels are one-based: index 0 shows "1", so with 4 steps the labels run 1 to
                    // 4.
                    stepProgress[i].setTitleView(""+ (i+1));
                    LayoutParams layoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    // Weight 1 on every step makes them split topView's space equally.
                    layoutParams.weight = 1.0f;
                    stepProgress[i].setLayoutParams(layoutParams);


                    // Steps before currentStep are done, e.g. currentStep 2 marks the steps
                    // labelled 1 and 2 done and the rest anticipating.
                    if(i < currentStep)
                        stepProgress[i].setDone();
                    else
                        stepProgress[i].setAnticipating();

                    topView.addView(stepProgress[i]);

                }

                /*  Perform Animation of Progress View */
                this.post(new Runnable() {

                    // Posted so this runs after the constructor, when getWidth can return the
                    // laid-out width rather than the 0 a view has before layout.
                    @Override
                    public void run() {

                        Log.d(TAG, "onGlobalLayout:  ANIMATE VIEW HERE!!!!!  "+ getWidth());


                        for (int i = 0; i < numberSteps; i++) {

                            // Only the step at currentStep animates; if currentStep is not below
                            // numberSteps, none does.
                            if(i==currentStep)
                            {
                                // Integer division giving half of one step's width, e.g. a width
                                // of 900 with 3 steps gives 900 / 3 / 2 = 150 pixels.
                                int pixelsToAnimate = getWidth()/numberSteps/2;
                                stepProgress[i].animateProgress(pixelsToAnimate);
                            }
                        }


                    }
                });

            }


        } finally {
            // Recycled in finally even if a read or step creation throws; the posted Runnable uses
            // only fields and the step array, never the TypedArray.
            typedArray.recycle();
        }


    }


}

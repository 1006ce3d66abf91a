package com.torvalin.camlibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask that shows a spinner dialog, which the user can't cancel, while it runs. Subclasses
 * that override onPostExecute call super.onPostExecute to dismiss it.
 */
public abstract class ASpinnerAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private Context context;
    private ProgressDialog spinnerDialog;

    public ASpinnerAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        spinnerDialog = new ProgressDialog(context);
        spinnerDialog.setIndeterminate(true);
        spinnerDialog.setCancelable(false);
        spinnerDialog.show();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (spinnerDialog != null && spinnerDialog.isShowing()) {
            spinnerDialog.dismiss();
        }
    }
}

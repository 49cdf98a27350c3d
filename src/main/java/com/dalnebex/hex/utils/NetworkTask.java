/*
 * Base for background tasks that show a modal, non-cancelable progress dialog while a subclass's
 * doInBackground runs, and then hand the Boolean result to onTaskCompleted. Callers start it
 * through executeTask, which selects the executor by platform version.
 */
package com.dalnebex.hex.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public abstract class NetworkTask extends AsyncTask<String, Void, Boolean> {

	protected Context context;
	protected String message;
	protected ProgressDialog pd;
	
	public NetworkTask(Context context, String message) {
		super();
		this.context = context;
		this.message = message;
	}

	public NetworkTask(Context context) {
		super();
		this.context = context;
		this.message = null;
	}

	/**
	 * The message is resolved from resources here, at construction time, not when the dialog is
	 * shown.
	 */
	public NetworkTask(Context context, int resId) {
		super();
		this.context = context;
		this.message = context.getResources().getString(resId);
	}	
	
	protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(context);
        if (message != null)
        	pd.setMessage(message);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        try {
        	pd.show();
        } catch (Exception e) {
        	// If the dialog cannot be shown, pd is set to null so that onPostExecute skips
        	// dismissing it.
        	pd = null;
        }
    }

    protected void onPostExecute(Boolean result) {
        // dismiss throws when the activity that showed the dialog was destroyed meanwhile.
        if (pd!=null)
        	try {
        		pd.dismiss();
        	} catch (IllegalArgumentException e) {
        	}

        // This path always reports cancelled as false.
        onTaskCompleted(result, false);
    	
        super.onPostExecute(result);
    }
    
    @SuppressLint("NewApi")
	public void executeTask(String ... strings) {

    	// From HONEYCOMB onward, plain execute runs tasks one at a time. The thread pool executor
    	// lets this task run alongside other AsyncTasks.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
 			 this.execute(strings);
 		 }
 		 else{
 			 this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strings);
 		 }
	}
    
	public abstract void onTaskCompleted(boolean result, boolean cancelled);

}

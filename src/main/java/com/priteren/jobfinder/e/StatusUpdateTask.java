/*
 * Sends the status a user chose for a push message in the background. doInBackground unwraps the
 * map, sendStatus copies its msg_id and status into request pairs for ApiClient.sendGcmTrack, and
 * onPostExecute clears lastStatus and the task's map on the UI thread. Constructing the task
 * clears statusPending, so a status about to be sent no longer counts as pending.
 */
package com.priteren.jobfinder.e;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.priteren.jobfinder.api.ApiClient;

public class StatusUpdateTask extends AsyncTask{
	
	HashMap pendingParams =  new HashMap<String, String>(3);
	
	public StatusUpdateTask() {
		RateAppUtils.statusPending=false;
	}
	
	protected Void sendStatus(HashMap... Params)
    {
		
    	try {
    		pendingParams=Params[0];
    		String pendingMsgId =(String)pendingParams.get("msg_id");
    		String pendingStatus =(String)pendingParams.get("status");
			List<NameValuePair> reqParams = new LinkedList<NameValuePair>();
			reqParams.add(new BasicNameValuePair("msg_id",String.valueOf(pendingMsgId)));
			// For {msg_id=42, status=ok} the request carries msg_id=42 and status=ok; a missing
			// entry goes out as the text null.
			reqParams.add(new BasicNameValuePair("status",String.valueOf(pendingStatus)));
			
			// Depends on currentActivity being set by showPushMessageDialog.
			ApiClient aClient = new ApiClient(RateAppUtils.currentActivity);
			aClient.sendGcmTrack(reqParams);
				
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

    	return null;
    }
    
    protected void clearAfterPost(Void result)
    {
    	super.onPostExecute(result);

    	try {
    		RateAppUtils.lastStatus=null;
    		pendingParams=null;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
    }

	@Override
	protected Object doInBackground(Object... params) {
		// The listeners pass a HashMap[], the screens' onResume a single map; either way it is params[0].
		return sendStatus(new HashMap[]{(HashMap)params[0]});
	}

	@Override
	protected void onPostExecute(Object result) {
		clearAfterPost((Void)result);
	}

}

/*
 * Posts an opened report for a push message in the background. doInBackground unwraps the map,
 * sendOpenedStatus sends its msg_id with status opened through ApiClient, and onPostExecute clears
 * lastStatus and the task's map on the UI thread. Constructing the task clears openedPending,
 * undoing the true that showPushMessageDialog sets just before.
 */
package com.priteren.jobfinder.e;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.priteren.jobfinder.api.ApiClient;

public class OpenedStatusTask extends AsyncTask{
	
	HashMap pendingParams =  new HashMap<String, String>(3);
	
	public OpenedStatusTask() {
		RateAppUtils.openedPending=false;
	}
	
	protected Void sendOpenedStatus(HashMap... Params)
    {
		
    	try {
    		pendingParams=Params[0];
    		String pendingStatus =(String)pendingParams.get("msg_id");
			List<NameValuePair> reqParams = new LinkedList<NameValuePair>();
			// A map {msg_id=42} yields the pairs msg_id=42 and status=opened; a missing id is sent
			// as the text null.
			reqParams.add(new BasicNameValuePair("msg_id",String.valueOf(pendingStatus)));
			reqParams.add(new BasicNameValuePair("status","opened"));
			
			// Uses the activity stored by the latest showPushMessageDialog call.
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
		// Callers pass either a HashMap[] or a single map; either way the map is params[0].
		return sendOpenedStatus(new HashMap[]{(HashMap)params[0]});
	}

	@Override
	protected void onPostExecute(Object result) {
		clearAfterPost((Void)result);
	}

}

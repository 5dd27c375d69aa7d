/*
 * Runs one HTTP GET on a new worker thread while the shared Controller shows a loading dialog. It
 * then posts back to the main thread, closes that dialog, and passes the body and the caller's
 * flag to the callback. get turns any exception into an empty string, so a failed request still
 * reaches the callback, with "".
 */
package com.dornelin.sdk.service;

import android.app.Activity;
import android.content.Context;

import com.dornelin.sdk.callback.BackEndCallback;
import com.dornelin.sdk.launcher.Parameters.DialogFlag;
import com.dornelin.sdk.launcher.Parameters.DialogType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one account request: shows the loading dialog, GETs the url off the main thread, then
 * closes the dialog and hands the reply body, or "" when the request fails, to the callback on
 * the main thread.
 */
public class BackEnd
{
    public void startConnection(final String url, final BackEndCallback callBack, final DialogFlag flag, final Context context)
    {
        // The dialog opens on the caller's thread before the worker starts. The context must be an
        // Activity, because the reply is posted back through its runOnUiThread.
        Controller.getInstance(context).openDialog(null, null, DialogType.LOADING_DIALOG, null);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final String body = get(url);
                ((Activity) context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The loading dialog is closed before the callback runs, and the flag is
                        // handed back unchanged from the call.
                        Controller.getInstance(context).CloseProgressDialog();
                        callBack.onCallBack(body, flag);
                    }
                });
            }
        }).start();
    }

    private String get(String url)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 15 s. An unreachable host therefore gives up after about 15 s to
            // connect, plus up to 15 s for each stalled read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1, then decodes the whole
            // buffer as UTF-8.
            for(int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            in.close();
            return out.toString("UTF-8");
        } catch(Exception e)
        {
            // HttpURLConnection's getInputStream throws for error status codes such as 404 or 500,
            // so those replies also come back as "".
            e.printStackTrace();
            return "";
        } finally
        {
            if(connection != null) connection.disconnect();
        }
    }
}

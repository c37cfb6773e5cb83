/*
 * Handles push-messaging callbacks from GCMBaseIntentService for the sender id in
 * Singleton.GCM_SENDER_ID. On registration the id is forwarded to the provider server through
 * DaveNetwork. Registration, unregistration and deleted-message notices all reset the launcher
 * badge to 0, which also clears posted notifications. An incoming message can carry "badge",
 * "message", "d" (image URL) and "p" (link) extras: the badge is broadcast first, then
 * generateNotification posts the notification. Status text for registration events and errors is
 * broadcast under Singleton.INTENT_NAME through displayMessage.
 */
package com.talsarel.DoorsAndRooms2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super(Singleton.GCM_SENDER_ID);
    }

    public GCMIntentService(String senderId) {
        super(senderId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        displayMessage(context, getString(R.string.gcm_registered));
        // Country and language come from the device's default locale, and the market is getStore()
        // as text, for example "1" for PLAYSTORE.
        new DaveNetwork().SNSSetting(Singleton.GAME_ID, String.valueOf(Singleton.shared().getStore()), registrationId, Locale.getDefault().getCountry(), Locale.getDefault().getLanguage());
        generateBadgeCount(context,0);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        displayMessage(context, getString(R.string.gcm_unregistered));
        generateBadgeCount(context,0);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        
        try {
            // When "badge" is absent, getString gives null and Integer.parseInt(null) throws
            // NumberFormatException. A missing or non-numeric badge therefore skips the badge
            // update but still shows the notification.
            int BadgeCount= Integer.parseInt(intent.getExtras().getString("badge"));
            generateBadgeCount(context,BadgeCount);
        } catch (NumberFormatException e) {
            Log.i(TAG, "Message without a badge count: " + e.getMessage());
        }
        // The order matters. A badge of "0" cancels all notifications inside generateBadgeCount
        // before this call posts the new one, so the new notification stays visible.
        generateNotification(context,intent);    
    }
    

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        String message = getString(R.string.gcm_deleted, total);
        displayMessage(context, message);
        generateBadgeCount(context,0);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        displayMessage(context, getString(R.string.gcm_recoverable_error,
                errorId));
        // Returns the base class's answer, which decides whether registration is retried.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * A "p" extra opens that URL with ACTION_VIEW; otherwise the DoorsAndRooms2 activity is
     * launched. Without "d" a plain notification with the default sound is built. With "d" the
     * image is fetched on the calling thread and shown as a big picture. Both branches post under
     * id 0, so each new message replaces the previous one.
     */
    private static void generateNotification(Context context, Intent intent) {
        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        String message = intent.getExtras().getString("message");
        String DataUrl= intent.getExtras().getString("d");
        String ProvideUrl=intent.getExtras().getString("p");
        Intent Launchintent=null;
        if(ProvideUrl!=null){
        	//start provide url
        	Launchintent= new Intent(Intent.ACTION_VIEW, Uri.parse(ProvideUrl));
        }else{
        	Launchintent=new Intent(context, DoorsAndRooms2.class);
        }
        if(DataUrl==null){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new  Notification(icon, message, when);
            notification.defaults=Notification.DEFAULT_SOUND;
            String title = context.getString(R.string.app_name);
            // These flags are set only in this branch, so an existing activity instance is brought
            // forward instead of being stacked.
            Launchintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
            Intent.FLAG_ACTIVITY_SINGLE_TOP); 
            // With flags 0, an existing matching PendingIntent is returned as is. The image branch
            // passes FLAG_UPDATE_CURRENT instead.
            PendingIntent Pendintent = PendingIntent.getActivity(context, 0, Launchintent, 0);
            notification.setLatestEventInfo(context, title, message, Pendintent);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, notification);
        }else
        {
            // Big picture notification with the image downloaded from DataUrl
            InputStream URLcontent=null;    
            try {
	  		    URL url = new URL (DataUrl);
	  		  // For an http URL, getContent yields an InputStream. If the URL is malformed or the
	  		  // fetch fails, URLcontent stays null.
	  		  URLcontent=(InputStream)url.getContent();
	  	    } catch (MalformedURLException e) {
	  		    e.printStackTrace();
	  	    } catch (IOException e) {
	  		    e.printStackTrace();
	  	    }
		    // The image is decoded before the stream is closed. If image comes back null, the
		    // big-picture style is skipped below and a text-only notification is still posted.
		    Drawable image= Drawable.createFromStream(URLcontent, "your source link" );
		    if(URLcontent!=null){
		        try {
		            URLcontent.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		    
		    PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, Launchintent, PendingIntent.FLAG_UPDATE_CURRENT);
		    
		    Notification.Builder builder = new Notification.Builder(context)
		            .setSmallIcon(icon)
		            .setContentTitle(context.getString(R.string.app_name))
		            .setContentText(message)
		            .setAutoCancel(true);
		    
		            // Maximum priority is set only for notifications that carry an image.
		            builder.setPriority(Notification.PRIORITY_MAX);
		    
		    if(image!=null){
		    Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);
		            style.bigPicture(((BitmapDrawable) image).getBitmap());
		    builder.setStyle(style);
		    }
		    builder.setContentIntent(pendingIntent);
		    // This branch uses the default vibration plus an explicit notification ringtone, while
		    // the plain branch uses only DEFAULT_SOUND.
		    builder.setDefaults(Notification.DEFAULT_VIBRATE);
		    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		    
		    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		            notificationManager.notify(0 /* ID of notification */, builder.build());
        }

        
    }
    // Broadcasts the launcher badge count; a count of 0 also clears all notifications
    static void generateBadgeCount(Context context, int badgecount) {
        Intent BadgeIntent= new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        BadgeIntent.putExtra("badge_count", badgecount);
        BadgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        // The class name is the package name followed by GAME_NAME, for example
        // "com.talsarel.DoorsAndRooms2" + ".DoorsAndRooms2".
        BadgeIntent.putExtra("badge_count_class_name", context.getPackageName()+Singleton.GAME_NAME);
        context.sendBroadcast(BadgeIntent); 
        if(badgecount==0){
            NotificationManager NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NM.cancelAll();
        }
    }
    
    /**
     * Sends an unordered broadcast with the text in the "Message" extra. No receiver permission is
     * set, so any receiver registered for INTENT_NAME gets it.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(Singleton.INTENT_NAME);
        intent.putExtra("Message", message);
        context.sendBroadcast(intent);
    }
    
}

/*
 * Maps each notification type to the settings an Android notification channel needs (id, display
 * name, group id, importance) and registers channel groups and channels with the system
 * NotificationManager. createPushChannels drives the flow: it first registers a fixed set of
 * groups through createChannelGroup, then builds one channel per listed type from the lookups and
 * attaches it to its group. Ids are matched as plain strings across methods, so a group id
 * returned by getChannelGroupId must equal one that createChannelGroup registers before the
 * channel is created. Types with no explicit case fall through to a shared default id, name, group
 * and minimum importance.
 */
package com.bradalia.luna.system.notifications;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bradalia.luna.R;

import java.util.EnumSet;

public class NotificationChannels {

	/**
	 * Each constant is one kind of notification that the lookup methods below turn into channel
	 * settings. BATTERY_EDUCATION_FLOW_NOTIFICATION and DEFAULT_NOTIFICATION have no case in any
	 * lookup, so both resolve to the default id, name, group and IMPORTANCE_MIN.
	 */
	public enum NotificationType {
		AU_NOTIFICATION,
		AU_OPERATION,
		AU_SERVICE,
		AU_DEV_DEBUG,
		DEVICE_OPERATION,
		DEVICE_INVITATION,
		DEVICE_OFFLINE,
		DEVICE_LOW_BATTERY,
		DOORBELL_CALL_NOTIFICATION,
		DOORBELL_MOTION_NOTIFICATION,
		DVR_VIDEO_DOWNLOAD,
		ORCHESTRA_ACCESS_REQUEST_NOTIFICATION,
		REMOTE_FACTORY_RESET_NOTIFICATION,
		FIVE_GHZ_INFO_NOTIFICATION,
		WIFI_CONNECTION_ISSUE,
		NEW_FEATURES_INTRODUCTION,
		BATTERY_EDUCATION_FLOW_NOTIFICATION,
		DEFAULT_NOTIFICATION
	}

	/**
	 * These select channel groups, not channels: each constant picks the group id and name that
	 * createChannelGroup registers, and BATTERY_EDUCATION_FLOW_INFO_CHANNEL, having no case there,
	 * gets the default group.
	 */
	public enum ChannelType {
		DEVICE_CHANNEL, DOORBELL_CHANNEL, AU_CHANNEL, ORCHESTRA_CHANNEL, REMOTE_FACTORY_RESET_CHANNEL, FIVE_GHZ_INFO_CHANNEL, BATTERY_EDUCATION_FLOW_INFO_CHANNEL
	}

	/**
	 * Importance is fixed when a channel is first created; afterwards Android lets only the user
	 * change it, so editing a value here affects a channel only when it is created under a new id
	 * or after being deleted.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	public static int getImportance(NotificationType notificationType) {
		switch (notificationType) {
			case DEVICE_OPERATION:
			case DOORBELL_CALL_NOTIFICATION:
			case DOORBELL_MOTION_NOTIFICATION:
			case AU_OPERATION:
			case AU_NOTIFICATION:
			case ORCHESTRA_ACCESS_REQUEST_NOTIFICATION:
			case REMOTE_FACTORY_RESET_NOTIFICATION:
			case FIVE_GHZ_INFO_NOTIFICATION:
			case NEW_FEATURES_INTRODUCTION:
				return NotificationManager.IMPORTANCE_HIGH;

			case DEVICE_INVITATION:
			case DEVICE_OFFLINE:
			case AU_DEV_DEBUG:
			case AU_SERVICE:
			case WIFI_CONNECTION_ISSUE:
				return NotificationManager.IMPORTANCE_DEFAULT;

			case DEVICE_LOW_BATTERY:
				return NotificationManager.IMPORTANCE_LOW;

			// DVR_VIDEO_DOWNLOAD shares the default branch, so it and every type without a case,
			// e.g. DEFAULT_NOTIFICATION, get IMPORTANCE_MIN.
			case DVR_VIDEO_DOWNLOAD:
			default:
				return NotificationManager.IMPORTANCE_MIN;
		}
	}

	@NonNull
	public static String getChannelName(Context context, NotificationType type) {
		switch (type) {
			case DEVICE_OPERATION:
				return context.getString(R.string.notification_channel_name_device_operation);
			case DEVICE_LOW_BATTERY:
				return context.getString(R.string.notification_channel_name_device_low_battery);
			case DEVICE_OFFLINE:
				return context.getString(R.string.notification_channel_name_device_online);
			case DEVICE_INVITATION:
				return context.getString(R.string.notification_channel_name_device_invitation);
			case DOORBELL_CALL_NOTIFICATION:
				return context.getString(R.string.notification_channel_name_doorbell_call);
			case DOORBELL_MOTION_NOTIFICATION:
				return context.getString(R.string.notification_channel_name_doorbell_pr);
			case AU_DEV_DEBUG:
				return context.getString(R.string.notification_channel_name_au_dev_debug);
			case AU_SERVICE:
				return context.getString(R.string.notification_channel_name_au_service);
			case AU_OPERATION:
				return context.getString(R.string.notification_channel_name_au_op);
			case AU_NOTIFICATION:
				return context.getString(R.string.notification_channel_name_au);
			case ORCHESTRA_ACCESS_REQUEST_NOTIFICATION:
				return context.getString(R.string.notification_channel_access_requests);
			case REMOTE_FACTORY_RESET_NOTIFICATION:
				return context.getString(R.string.notification_channel_name_remote_factory_reset_request);
			case DVR_VIDEO_DOWNLOAD:
				return context.getString(R.string.notification_channel_name_dvr_video_download);
			case FIVE_GHZ_INFO_NOTIFICATION:
				return context.getString(R.string.notification_channel_name_five_ghz_wifi_request);
			case WIFI_CONNECTION_ISSUE:
				return context.getString(R.string.notification_channel_name_wifi_connection_issue);
			case NEW_FEATURES_INTRODUCTION:
				return context.getString(R.string.notification_channel_name_new_features_introduction);
			default:
				return context.getString(R.string.notification_channel_name_default);
		}
	}

	@NonNull
	public static String getChannelId(NotificationType notificationType) {
		switch (notificationType) {
			case DEVICE_OPERATION:
				return "com.bradalia.notif.channel.device.operation";
			case DEVICE_LOW_BATTERY:
				return "com.bradalia.notif.channel.device.lowbattery";
			case DEVICE_OFFLINE:
				return "com.bradalia.notif.channel.device.online";
			case DEVICE_INVITATION:
				return "com.bradalia.notif.channel.device.invitation";
			case DOORBELL_CALL_NOTIFICATION:
				return "com.bradalia.notif.channel.doorbell.call";
			case DOORBELL_MOTION_NOTIFICATION:
				return "com.bradalia.notif.channel.doorbell.pr";
			case AU_DEV_DEBUG:
				return "com.bradalia.notif.channel.au.dev.debug";
			case AU_SERVICE:
				return "com.bradalia.notif.channel.au.service";
			case AU_OPERATION:
				return "com.bradalia.notif.channel.au.operation";
			case AU_NOTIFICATION:
				return "com.bradalia.notif.channel.au.notification";
			case ORCHESTRA_ACCESS_REQUEST_NOTIFICATION:
				return "com.bradalia.notif.channel.orchestra.ar";
			case REMOTE_FACTORY_RESET_NOTIFICATION:
				return "com.bradalia.notif.channel.rfr.request";
			case DVR_VIDEO_DOWNLOAD:
				return "com.bradalia.notif.channel.dvr";
			case FIVE_GHZ_INFO_NOTIFICATION:
				return "com.bradalia.notif.channel.fiveghzwifi.request";
			case WIFI_CONNECTION_ISSUE:
				return "com.bradalia.notif.channel.wificonnectionissue";
			case NEW_FEATURES_INTRODUCTION:
				return "com.bradalia.notif.channel.newfeaturesintroduction";
			default:
				return "com.bradalia.notif.channel.default.id";
		}
	}

	@NonNull
	public static String getChannelGroupId(NotificationType notificationType) {
		switch (notificationType) {
			case DEVICE_OPERATION:
			case DEVICE_LOW_BATTERY:
			case DEVICE_OFFLINE:
			case DEVICE_INVITATION:
			case WIFI_CONNECTION_ISSUE:
				return "com.bradalia.notif.channel.group.device.id";

			case AU_DEV_DEBUG:
			case AU_SERVICE:
			case AU_OPERATION:
			case AU_NOTIFICATION:
				return "com.bradalia.notif.channel.group.au.id";

			case DOORBELL_CALL_NOTIFICATION:
			case DOORBELL_MOTION_NOTIFICATION:
				return "com.bradalia.notif.channel.group.doorbell.id";

			case ORCHESTRA_ACCESS_REQUEST_NOTIFICATION:
				return "com.bradalia.notif.channel.group.orchestra.id";
			case REMOTE_FACTORY_RESET_NOTIFICATION:
				return "com.bradalia.notif.channel.group.rfr.id";
			default:
				return "com.bradalia.notif.channel.group..default.id";
		}
	}

	/**
	 * Creates the channels that push messages post to (LunaGcmListenerService), each in its group,
	 * the groups first. The auto-unlock and video-download channels are created by their services.
	 */
	public static void createPushChannels(Context context) {
		// Groups are registered before any channel because the system rejects a channel whose
		// group id it does not know. FIVE_GHZ_INFO_CHANNEL yields the default group, the one that
		// the five-GHz, new-features, battery-education and default channels below point to.
		// EnumSet iterates in declaration order, not in the order written.
		for (ChannelType channelType : EnumSet.of(ChannelType.DEVICE_CHANNEL, ChannelType.DOORBELL_CHANNEL, ChannelType.REMOTE_FACTORY_RESET_CHANNEL, ChannelType.FIVE_GHZ_INFO_CHANNEL)) {
			createChannelGroup(context, channelType);
		}
		NotificationManager notificationService = context.getSystemService(NotificationManager.class);
		// BATTERY_EDUCATION_FLOW_NOTIFICATION and DEFAULT_NOTIFICATION resolve to the same channel
		// id, so the later of the two only meets the existing channel; creating an existing id
		// updates at most its name and description and keeps its importance.
		for (NotificationType type : EnumSet.of(NotificationType.DOORBELL_CALL_NOTIFICATION, NotificationType.DOORBELL_MOTION_NOTIFICATION,
				NotificationType.REMOTE_FACTORY_RESET_NOTIFICATION, NotificationType.FIVE_GHZ_INFO_NOTIFICATION, NotificationType.WIFI_CONNECTION_ISSUE,
				NotificationType.NEW_FEATURES_INTRODUCTION, NotificationType.BATTERY_EDUCATION_FLOW_NOTIFICATION, NotificationType.DEFAULT_NOTIFICATION)) {
			NotificationChannel channel = new NotificationChannel(getChannelId(type), getChannelName(context, type), getImportance(type));
			channel.setGroup(getChannelGroupId(type));
			notificationService.createNotificationChannel(channel);
		}
	}

	/**
	 * Registers one group, keyed by id and shown by name; registering an id that already exists
	 * just updates its name. The values set before the switch apply to any constant without a
	 * case, e.g. BATTERY_EDUCATION_FLOW_INFO_CHANNEL gets the default id and default name.
	 */
	public static void createChannelGroup(Context context, ChannelType channelType) {
		String channelGroupId = "com.bradalia.notif.channel.group..default.id";
		String channelGroupName = context.getString(R.string.notification_channel_name_default);

		switch (channelType) {
			case DEVICE_CHANNEL:
				channelGroupId = "com.bradalia.notif.channel.group.device.id";
				channelGroupName = context.getString(R.string.notification_channel_group_name_device);
				break;

			case DOORBELL_CHANNEL:
				channelGroupId = "com.bradalia.notif.channel.group.doorbell.id";
				channelGroupName = context.getString(R.string.notification_channel_group_name_doorbell);
				break;

			case AU_CHANNEL:
				channelGroupId = "com.bradalia.notif.channel.group.au.id";
				channelGroupName = context.getString(R.string.notification_channel_group_name_au);
				break;

			case ORCHESTRA_CHANNEL:
				channelGroupId = "com.bradalia.notif.channel.group.orchestra.id";
				channelGroupName = context.getString(R.string.notification_channel_access_requests);
				break;

			case REMOTE_FACTORY_RESET_CHANNEL:
				channelGroupId = "com.bradalia.notif.channel.group.rfr.id";
				channelGroupName = context.getString(R.string.notification_channel_name_remote_factory_reset_request);
				break;

			case FIVE_GHZ_INFO_CHANNEL:
				channelGroupId = "com.bradalia.notif.channel.group..default.id";
				channelGroupName = context.getString(R.string.notification_channel_name_default);
				break;
		}

		NotificationManager notificationService =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// When no NotificationManager is returned, no group is registered and the method returns
		// without error.
		if (notificationService != null) {
			notificationService.createNotificationChannelGroup(new NotificationChannelGroup(channelGroupId, channelGroupName));
		}
	}
}

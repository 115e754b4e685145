/*
 * Downloads one doorbell DVR clip into shared storage as a foreground service and reports each
 * stage through the static resultSubject processor. start() refuses a second concurrent download,
 * creates the processor and launches the service, and onStartCommand hands setUpDownload to
 * TaskScheduler under a partial wake lock. setUpDownload buffers matching realtime messages while
 * a transaction is requested; awaitDownloadMessage then feeds the buffer ahead of live messages
 * for that transaction into onVideoReady, which passes the clip URL and size to prepareDownload.
 * prepareDownload checks free space and metered networks before performDownload writes the body to
 * disk, and the media scan callback onScanCompleted posts the share notice and completes the
 * processor. Cancels and errors go through cancelDownload and stopSelf, and onDestroy releases the
 * wake lock, the receiver and the processor.
 */
package com.bradalia.luna.system;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StatFs;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradalia.luna.R;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.NotificationChannels;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import unnamed.ApiResponse;
import unnamed.AppComponent;
import io.reactivex.processors.FlowableProcessor;
import unnamed.AugustUtils;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import okio.Buffer;
import okio.BufferedSource;
import okhttp3.Call;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import unnamed.DateFormatter;
import unnamed.DoorbellRepository;
import io.reactivex.subjects.ReplaySubject;
import okio.Okio;
import okio.BufferedSink;
import unnamed.FileSizeFormatter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.google.gson.JsonObject;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import io.reactivex.disposables.Disposable;
import unnamed.ProgressListenerFactory;
import unnamed.ProgressTicker;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.RoutingChannelClient;
import io.reactivex.processors.PublishProcessor;
import unnamed.TaskScheduler;
import unnamed.UserAgentInterceptor;

public class VideoDownloadService extends Service {
	public static final Logger4 LOG = LoggerProvider.getLogger(VideoDownloadService.class);
	/**
	 * Shared by start() and the running instance: start() creates it when null and onDestroy nulls
	 * it under the class lock. Statuses arrive in order: 1 on the start command, 2 once a
	 * transaction ID arrives, 3 with the file size, 4 for progress ticks and 5 with the scanned
	 * URI.
	 */
	public static FlowableProcessor<VideoDownloadResult> resultSubject;
	/**
	 * Acquired in startWithWakeLock and held until onDestroy releases and nulls it.
	 */
	public static PowerManager.WakeLock wakeLock;
	/**
	 * Set by start() before the service launches, and cleared on cancel, on a finished write or in
	 * onDestroy; while it is true, start() returns error code 0 instead.
	 */
	public static boolean downloadInProgress = false;
	public NotificationCompat.Builder notificationBuilder;
	public InternalBroadcastReceiver localReceiver;
	/**
	 * Set by prepareDownload, so that performDownload still knows what to fetch when it runs later
	 * from the Proceed broadcast.
	 */
	public String url;
	public CompositeDisposable disposables;
	public Disposable subscription;
	/**
	 * Kept so that cancelCall can abort the blocking request in performDownload from another
	 * thread.
	 */
	public Call downloadCall;
	public File destFile;
	public DateFormatter fileNameFormatter;
	public NotificationCompat.Action cancelAction;
	public VideoDownloadData downloadData;
	public DoorbellRepository doorbellRepository;
	public RoutingChannelClient pubnubManager;

	/**
	 * Errors from both the realtime subscription and the transaction chain go through onError.
	 */
	public Consumer<Throwable> errorHandler = this::onError;


	/**
	 * One stage report; a field still at -1 or null means that stage does not carry it. For
	 * example, status 3 fills only fileSize and status 5 fills only uri.
	 */
	public static class VideoDownloadResult {
		public int status;
		public int progress = -1; //0-100
		public Uri uri = null; //local file URI
		public long fileSize = -1; //filesize in bytes

		public VideoDownloadResult(int status) {
			this.status = status;
		}

		public VideoDownloadResult(int status, long fileSize) {
			this.status = status;
			this.fileSize = fileSize;
		}

		public VideoDownloadResult(int status, Uri uri) {
			this.status = status;
			this.uri = uri;
		}

		/**
		 * Changes the object in place; performDownload reuses one instance for every tick, so a
		 * subscriber holding a reference sees its progress change.
		 */
		public static void setProgress(VideoDownloadResult result, int progress) {
			result.progress = progress;
		}

		public long getFileSize() {
			return fileSize;
		}

		public int getProgress() {
			return progress;
		}

		public int getStatus() {
			return status;
		}

		@Override
		public String toString() {
			return "VideoDownloadResult{" +
				"status=" + status +
				", progress=" + progress +
				", url=" + uri +
				", filesizeInBytes=" + fileSize +
				'}';
		}

		public Uri getUri() {
			return uri;
		}
	}

	/**
	 * Codes raised in this class: 0 from start() when a download is running, 1 from
	 * prepareDownload with the needed byte count as payload, 2 from onError wrapping the cause, 3
	 * from awaitDownloadMessage and 4 from cancelDownload.
	 */
	public static class VideoDownloadException extends Exception {
		public final int errorCode;
        public final Object payload;

		public VideoDownloadException(int errorCode) {
			super();
			this.errorCode = errorCode;
            // With no payload given, the boxed Integer -1 is stored.
            this.payload = -1;
		}

		public VideoDownloadException(int errorCode, Object payload) {
			super();
			this.errorCode = errorCode;
			this.payload = payload;
		}

        /**
         * The cast is unchecked, so a wrong T only fails where the caller uses the value; code 1
         * carries a Long.
         */
        public <T> T getPayload() {
            return (T) payload;
        }

        public int getErrorCode() {
			return errorCode;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		disposables = new CompositeDisposable();
		// setUpDownload reads doorbellRepository and pubnubManager, and nothing in this class
		// assigns them, so this injection has to come first.
		AppComponent.get().inject(this);
		// The channel has to exist before startForeground posts the download notification to it.
		createNotificationChannel();
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system restarts a sticky service with a null intent; without download data there is
		// nothing to resume, so the service just stops.
		if (intent != null && intent.getExtras() != null) {
			VideoDownloadData data = intent.getExtras().getParcelable("com.bradalia.luna.videodownload:downloadEvent");
			// Relies on start() having created resultSubject before it called startService.
			resultSubject.onNext(new VideoDownloadResult(1));
			// setUpDownload is marked @WorkerThread, so it is handed to TaskScheduler rather than
			// run inside onStartCommand.
			TaskScheduler.scheduleDelayed(() -> startWithWakeLock(data), 0);
		} else {
			this.stopSelf();
		}
		return START_STICKY;
	}

	public final void startWithWakeLock(VideoDownloadData data) {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Adding hashCode to the tag tells instances apart.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
			"VideoDownloadService" + this.hashCode());
		wakeLock.acquire();
		// Once the lock is not reference counted, the single release in onDestroy frees it.
		wakeLock.setReferenceCounted(false);
		setUpDownload(data);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		LOG.warn("warning: removed download task before completion: {}", rootIntent);
		// Stopping here leads to onDestroy, which records a failure if the download is still
		// flagged as in progress.
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// Disposing first stops the realtime, buffer and progress streams before the call is
		// cancelled and the state is cleared.
		disposables.dispose();
		LOG.debug("Destroying VideoDownloadService");
		cancelCall();
		// Only reached when neither a cancel nor a finished write has already cleared the flag, so
		// those outcomes are not reported twice.
		if (downloadInProgress) {
			new LunaEvent("DVR Download").put("result", "failed").send();
			downloadInProgress = false;
		}
		if (localReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
		}
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		// Only the foreground notification (1991) is removed; the error, no-space and done notices
		// posted under 1992 stay visible.
		NotificationManagerCompat.from(this).cancel(1991);
		notificationBuilder = null;
		destFile = null;
		// Uses the same lock as start(), which creates a new processor when this is null, so the
		// next download never reuses a terminated one.
		synchronized (VideoDownloadService.class) {
			resultSubject = null;
		}
		AugustUtils.disposeQuietly(subscription);
		super.onDestroy();


	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A processor accepts only one terminal signal, so code 4 is sent only if none has failed it
	 * yet (onError fails it first). The method then aborts the request, records the cancel, clears
	 * the flag and stops.
	 */
	public void cancelDownload() {
		if (!resultSubject.hasThrowable()) {
			resultSubject.onError(new VideoDownloadException(4));
		}
		cancelCall();
		new LunaEvent("DVR Download").put("result", "cancelled").send();
		VideoDownloadService.downloadInProgress = false;
		stopSelf();
	}

	/**
	 * Cancels a call that has not executed yet, or an executed one while the download is still
	 * flagged; an executed call after completion is left alone.
	 */
	public final void cancelCall() {
		if (this.downloadCall != null) {
			if (!this.downloadCall.isExecuted()) {
				this.downloadCall.cancel();
				this.downloadCall = null;
			} else if (this.downloadCall.isExecuted() && VideoDownloadService.downloadInProgress) {
				this.downloadCall.cancel();
				this.downloadCall = null;
			}
		}
	}


	public final void createNotificationChannel() {
		NotificationChannels.NotificationType dvrVideoDownload = NotificationChannels.NotificationType.DVR_VIDEO_DOWNLOAD;
		// Creating a channel whose ID already exists does not add a second one, so running this on
		// every onCreate gives a single channel.
		NotificationChannel downloadChannel = new NotificationChannel(NotificationChannels.getChannelId(dvrVideoDownload), NotificationChannels.getChannelName(this, dvrVideoDownload), NotificationManager.IMPORTANCE_DEFAULT);
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		if (notificationManager != null) {
			notificationManager.createNotificationChannel(downloadChannel);
		}
	}

	@WorkerThread
	public final void setUpDownload(VideoDownloadData data) {
		downloadData = data;
		//cancel download
		Intent cancelIntent = new Intent(this, NotificationBroadcastReceiver.class);
		cancelIntent.setAction("com.bradalia.luna.videodownload.broadcast.cancel");
		// The broadcast goes to NotificationBroadcastReceiver, which relays it locally to
		// InternalBroadcastReceiver; request code 1991 with FLAG_UPDATE_CURRENT reuses one
		// PendingIntent.
		cancelAction = new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.cancel),
			PendingIntent.getBroadcast(this, 1991, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		//build notification
		notificationBuilder = new NotificationCompat.Builder(this, NotificationChannels.getChannelId(NotificationChannels.NotificationType.DVR_VIDEO_DOWNLOAD))
			.setCategory(NotificationCompat.CATEGORY_PROGRESS)
			.setSmallIcon(R.drawable.ic_video_alfred)
			.setContentTitle(getString(R.string.video_download_notification_title))
			.setContentText(getString(R.string.video_download_starting))
			.setProgress(100, 0, true)
			.setTicker("")
			.addAction(cancelAction);
		//register broadcast listener
		IntentFilter localFilter = new IntentFilter();
		// Both the relayed Proceed (download) and Cancel actions reach the service through this
		// registration, which is removed after a successful write or in onDestroy.
		localFilter.addAction("com.bradalia.luna.videodownload.broadcast.download");
		localFilter.addAction("com.bradalia.luna.videodownload.broadcast.cancel");
		localReceiver = new InternalBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, localFilter);
		// Promotes the service to foreground with the starting notice before any network work
		// begins.
		startForegroundNotification();
		Doorbell doorbell = doorbellRepository.getDoorbell(downloadData.getDoorbellId());
		// Keeps every matching message until the transaction id arrives (the decompiled EventBuffer).
		ReplaySubject<JsonObject> buffer = ReplaySubject.create();
		// Only messages for this doorbell and this download's dvrID reach the buffer, and errors
		// on the stream go to onError.
		Disposable pubnubSubscription = pubnubManager.observeData(doorbell)
			.filter(jsonObject -> isDvrDownloadMessage(doorbell, jsonObject))
			.doOnSubscribe(sub -> LOG.info("subscribed to buffer!"))
			.doOnNext(jsonObject -> LOG.info("DownloadService handling Pubnub message: "))
			.subscribe(buffer::onNext, errorHandler);
		disposables.add(pubnubSubscription);
		// startTransaction yields one transaction ID. flatMapPublisher then switches to the
		// message stream for that transaction, and onVideoReady acts only on the ready message.
		// The subscription is kept apart from disposables and is disposed at the end of onDestroy.
		subscription = AugustAPIClient.startTransaction(doorbell.getID(), downloadData.getDvrId())
			.flatMapPublisher((String transactionID) -> onTransactionReceived(buffer, doorbell, pubnubSubscription, transactionID))
			.subscribe(this::onVideoReady, errorHandler);
	}

	/**
	 * Both checks must pass: the top-level doorbellID must equal asIdentity of the doorbell ID,
	 * and data.dvrID must equal the requested DVR ID. A message without a data object is rejected.
	 */
	public final boolean isDvrDownloadMessage(Doorbell doorbell, JsonObject jsonObject) throws Exception {
		if (AugustUtils.isAttributeValue(jsonObject, "doorbellID", AugustUtils.asIdentity(doorbell.getID()))) {
			JsonObject data = jsonObject.getAsJsonObject("data");
			return data != null && AugustUtils.isAttributeValue(data, "dvrID", downloadData.getDvrId());
		}
		return false;
	}

	/**
	 * Updates the notice and emits status 2, then passes whatever the buffer holds at this instant
	 * on as a finite stream. Buffered messages were matched by dvrID, not transactionID, so they
	 * reach the state checks unfiltered by transaction.
	 */
	public final Flowable<JsonObject> onTransactionReceived(ReplaySubject<JsonObject> msgBuffer, Doorbell doorbell, Disposable pubnubSubscription, String transactionID) throws Exception {
		LOG.info("received transactionID {}", transactionID);
		notificationBuilder.setContentTitle("DVR Video Processing")
			.setContentText("Processing video - download starting soon");
		startForegroundNotification();
		resultSubject.onNext(new VideoDownloadResult(2));
		LOG.info("pubnub buffer is empty: {}", !msgBuffer.hasValue());
		if (msgBuffer.hasValue()) {
			// The messages buffered so far, as a finite stream, so the concat goes on to the live ones.
			return awaitDownloadMessage(doorbell, Flowable.fromArray(msgBuffer.getValues(new JsonObject[0])), transactionID, pubnubSubscription);
		} else {
			return awaitDownloadMessage(doorbell, Flowable.empty(), transactionID, pubnubSubscription);
		}
	}

	/**
	 * Only a data.state of doorbell_video_ready that has both mp4URL and size triggers anything;
	 * other states are ignored, so the chain keeps waiting. Status 3 carries the size before
	 * prepareDownload checks the disk.
	 */
	public final void onVideoReady(JsonObject jsonObject) throws Exception {
		jsonObject = jsonObject.getAsJsonObject("data");
		if (AugustUtils.isAttributeValue(jsonObject, "state", "doorbell_video_ready") && jsonObject.has("mp4URL") && jsonObject.has("size")) {
			final String mp4Url = jsonObject.get("mp4URL").getAsString();
			final long fileSize = jsonObject.get("size").getAsLong();
			LOG.info("Received video download info: size:{}", fileSize);
			resultSubject.onNext(new VideoDownloadResult(3, fileSize));
			prepareDownload(mp4Url, fileSize);
		}
	}

	/**
	 * Blocks the calling thread for both the HTTP fetch and the file write.
	 */
	public final void performDownload() {
		//build notification
		notificationBuilder.setContentTitle(getString(R.string.downloading_video))
			.setContentText(getString(R.string.video_download_in_progress));
		startForegroundNotification();
		//Progress notification
		ProgressTicker ticker = ProgressTicker.create();
		// A fresh client per download lets its event listener report this call's byte counts into
		// the ticker.
		OkHttpClient client = new OkHttpClient.Builder()
			.addInterceptor(UserAgentInterceptor.INSTANCE)
			.eventListener(new ProgressListenerFactory(ticker))
			.build();
		// Sampling every 350 ms caps notification and processor updates at about three a second,
		// however fast the bytes arrive.
		Disposable progressDisposable = ticker.sample(350L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Pair<Long, Long>>() {
			public final VideoDownloadResult result = new VideoDownloadResult(4);

			@Override
			public void accept(Pair<Long, Long> songAndTimeTuple) throws Exception {
				// first is multiplied by 100 before dividing by second, so integer division keeps
				// whole percents; for example, 5,242,880 and 20,971,520 give 524,288,000 /
				// 20,971,520 = 25.
				long progressLong = (songAndTimeTuple.first * 100) / songAndTimeTuple.second;
				LOG.info("sending notification for progress {}/100", progressLong);
				int progress = (int) progressLong;
				getNotificationBuilder(VideoDownloadService.this).setProgress(100, progress, false);
				NotificationManagerCompat.from(VideoDownloadService.this)
					.notify(1991, getNotificationBuilder(VideoDownloadService.this).build());
				VideoDownloadResult.setProgress(result, progress);
				// The same result object is sent each time, changed in place with the new
				// progress.
				VideoDownloadService.getResultSubject().onNext(result);
			}
		}, throwable -> LOG.error("error with progress", throwable));

		disposables.add(progressDisposable);
		Request request = new Request.Builder()
			.url(url)
			.build();
		this.downloadCall = client.newCall(request);
		LOG.info("Starting download!");
		// The call runs synchronously, and try-with-resources closes the response on every path.
		try (Response response = FirebasePerfOkHttpClient.execute(downloadCall)) {

			// For a non-2xx reply, the body is read fully into a Buffer and re-wrapped, so the
			// HttpException keeps a readable error body once the response closes. The error notice
			// goes to ID 1992, and the throw lands in the catch below.
			if (!response.isSuccessful()) {
				ResponseBody responseBody = response.body();
				Buffer bodyAsBuffer = new Buffer();
				bodyAsBuffer.writeAll(responseBody.source());
				ResponseBody clonedBody = ResponseBody.create(responseBody.contentType(), responseBody.contentLength(), bodyAsBuffer);
				final HttpException e = new HttpException(retrofit2.Response.error(clonedBody, response));
				LOG.error("Error downloading file", e);
				notificationBuilder.setProgress(0, 0, false)
					.setContentText(getString(R.string.video_download_unable_copy_local));
				NotificationManagerCompat.from(this).notify(1992, notificationBuilder.build());
				response.close();
				throw e;
			}
			// The body streams from the network into destFile during this copy, so the logged time
			// covers both transfer and write.
			LOG.info("Finished downloading; starting file copy");
			long startTime = System.currentTimeMillis();
			try (BufferedSink fileSink = Okio.buffer(Okio.sink(destFile));
				 BufferedSource bodySource = response.body().source()) {
				fileSink.writeAll(bodySource);
			}
			// Clearing the flag here stops onDestroy from recording a failure.
			downloadInProgress = false;
			long timeTaken = System.currentTimeMillis() - startTime;
			LOG.warn("took {}ms to write", timeTaken);
		} catch (Exception e) {
			LOG.error("Error downloading video: ", e);
			FlowableProcessor<VideoDownloadResult> subject = resultSubject;
			if (subject != null && !subject.hasThrowable()) {
				subject.onError(e);
			}
			stopSelf();
			return;
		}
		downloadInProgress = false;
		//remove actions
		ArrayList<NotificationCompat.Action> actions = notificationBuilder.mActions;
		if (actions != null) {
			actions.clear();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
		notificationBuilder.setProgress(0, 0, false)
			.setSmallIcon(R.drawable.ic_video_alfred)
			.setContentTitle(getString(R.string.video_downloaded));
		startForegroundNotification();
		// The scan gives the file a content URI for sharing, and onScanCompleted receives that URI
		// in the scanner's callback.
		MediaScannerConnection.scanFile(this, new String[]{destFile.toString()}, new String[]{"video/mp4"}, (path, uri) -> onScanCompleted(path, uri)
		);
	}

	/**
	 * Builds the share chooser and view intents from the scanned URI, and posts the done notice
	 * under 1992 so that it outlives the foreground notice onDestroy cancels. It then emits status
	 * 5, completes the processor and stops.
	 */
	public final void onScanCompleted(String s, Uri uri) {
		LOG.info("Scan completed!");
		LOG.debug("Scanned: {} \n URI: {}", s, uri);
		Intent dialogIntent = Intent.createChooser(new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
				.putExtra(Intent.EXTRA_STREAM, uri).setType("video/mp4"),
			getString(R.string.share_using));
		//intent for sharing
		final PendingIntent shareIntent = PendingIntent.getActivity(this, 11223, dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
		Notification finishedDownloadingNotification = notificationBuilder
			.setContentText(getString(R.string.video_downloaded))
			.setTicker(getString(R.string.video_downloaded))
			.setContentIntent(PendingIntent.getActivity(this, 0, viewIntent, PendingIntent.FLAG_IMMUTABLE))
			.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_share_blue_24dp, getString(R.string.share), shareIntent).build())
			.setSmallIcon(R.drawable.ic_download_done)
			.setAutoCancel(true)
			.build();
		NotificationManagerCompat.from(this).notify(1992, finishedDownloadingNotification);
		resultSubject.onNext(new VideoDownloadResult(5, uri));
		resultSubject.onComplete();
		new LunaEvent("DVR Download").put("result", "success").send();
		this.stopSelf();
	}

	public static NotificationCompat.Builder getNotificationBuilder(VideoDownloadService service) {
		return service.notificationBuilder;
	}

	/**
	 * Sends code 2 with the cause attached first, so cancelDownload skips its own code 4 and only
	 * aborts the call, records the cancel and stops.
	 */
	public final void onError(Throwable throwable) throws Exception {
		LOG.error("Error on API/Pubnub: ", throwable);
		Throwable rxFluxException = new VideoDownloadException(2);
		rxFluxException.initCause(throwable);
		if (resultSubject != null) {
			resultSubject.onError(rxFluxException);
		}
		cancelDownload();
		stopSelf();
	}

	/**
	 * Above API 33 a foreground service type is passed; older versions use the two-argument form.
	 * Calling this again with ID 1991 updates the notification already shown.
	 */
	public final void startForegroundNotification() {
		// start as foreground service
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
			startForeground(1991, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
		} else {
			startForeground(1991, notificationBuilder.build());
		}
	}

	/**
	 * Fails with code 1 and the needed byte count when space is short. Otherwise it sets destFile
	 * and url, then downloads at once, or for a file over 20 MiB on a metered network waits for
	 * the download broadcast that calls resumeDownload.
	 */
	public final void prepareDownload(String mp4Url, long fileSize) {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		LOG.info("shoving video in directory: {}", folder);
		if (!hasEnoughFreeSpace(folder, fileSize)) {
			// not enough free space: notify and fail the download
			Notification nospaceNotification = notificationBuilder
				.setContentTitle(getString(R.string.cant_download_template, getString(R.string.august)))
				.setContentText(getString(R.string.no_space_to_download))
				.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(getString(R.string.no_space_instructions))
					.setBigContentTitle(getString(R.string.cant_download_template, getString(R.string.august)))
				)
				.setAutoCancel(true)
				.setProgress(0, 0, false)
				.build();
			// reset actions
			nospaceNotification.actions = null;
			NotificationManagerCompat.from(this).notify(1992, nospaceNotification);
			resultSubject.onError(new VideoDownloadException(1, fileSize));
			stopSelf();
			return;
		}
		//Subdirectory
		File folderAug = new File(folder, getString(R.string.august).toUpperCase());
		// mkdirs' result is not checked, so a folder that cannot be created surfaces later as a
		// write error in performDownload.
		if (!folderAug.exists()) {
			//noinspection ResultOfMethodCallIgnored
			folderAug.mkdirs();
		}
		// The name comes only from downloadData.getEventTime(), so equal values give the same path.
		destFile = new File(folderAug, "doorbell_video_" + DateFormatter.format(downloadData.getEventTime()) + ".mp4");
		url = mp4Url;
		// 20 * 2^20 = 20,971,520 bytes; for example, a size of 25,000,000 goes to the network
		// check, while 10,000,000 downloads straight away.
		if (fileSize > 20 * Math.pow(2, 20)) {
			LOG.info("File is larger than 20mb - checking wifi");
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (cm.isActiveNetworkMetered()) {
				LOG.info("File is larger than 20mb - checking wifi");
				Intent proceedIntent = new Intent(this, NotificationBroadcastReceiver.class).setAction("com.bradalia.luna.videodownload.broadcast.download");
				NotificationCompat.Action proceedAction = new NotificationCompat.Action(R.drawable.ic_adu_check, "Proceed", PendingIntent.getBroadcast(this, 0, proceedIntent, PendingIntent.FLAG_IMMUTABLE));
				notificationBuilder.setContentText(getString(R.string.file_larger_than_20mb_wifi))
					.setStyle(new NotificationCompat.BigTextStyle()
							.setBigContentTitle(getString(R.string.file_larger_than_20mb_wifi_notification))
							.bigText(String.format(getString(R.string.file_larger_than_20mb_wifi_description), FileSizeFormatter.format(fileSize)))
					).addAction(proceedAction);
				// remove the big text
				notificationBuilder.setStyle(null);
				// remove the download action
				notificationBuilder.mActions.remove(proceedAction);
				// performDownload is not called on this path; it runs only when
				// InternalBroadcastReceiver gets the download action.
				startForegroundNotification();
			} else {
				performDownload();
			}
		} else {
			performDownload();
		}
	}



	/**
	 * concat subscribes to the live stream only after the buffered snapshot finishes, and the live
	 * messages must carry this data.transactionID. Any message whose data.state is
	 * doorbell_video_encoding_failed ends the chain with code 3, which reaches onError. On
	 * subscription the buffering subscription passed in as callback is disposed.
	 */
	public Flowable<JsonObject> awaitDownloadMessage(Doorbell doorbell, Flowable<JsonObject> downloadEventObservable, String transactionID, Disposable callback) {
		return Flowable.concat(downloadEventObservable,
				pubnubManager.observeData(doorbell)
						.filter(jsonObject -> {
							JsonObject data = jsonObject.getAsJsonObject("data");
							return data != null && AugustUtils.isAttributeValue(data, "transactionID", transactionID);
						})
						.doOnNext(jsonObject -> LOG.info("VideoDownloadService handling pubnub message:"))
			)
			.map(dataJsonObject -> {
				if (AugustUtils.isAttributeValue(dataJsonObject.getAsJsonObject("data"), "state", "doorbell_video_encoding_failed")) {
					throw new VideoDownloadException(3);
				}
				return dataJsonObject;
			})
			.doOnSubscribe(sub -> {
				LOG.info("unsubscribing from buffer!");
				AugustUtils.disposeQuietly(callback);
			});
	}

	/**
	 * Local broadcasts are delivered on the main thread, so the blocking performDownload is handed
	 * to TaskScheduler instead.
	 */
	public static void resumeDownload(VideoDownloadService service) {
		TaskScheduler.scheduleDelayed(() -> service.performDownload(), 0);
	}

	public static Logger4 getLogger() {
		return LOG;
	}

	public static FlowableProcessor getResultSubject() {
		return resultSubject;
	}

	public class InternalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions other than cancel and download are ignored.
			LOG.info("Receiving local broadcast: {}", intent.toString());
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.bradalia.luna.videodownload.broadcast.cancel")) {
					LOG.debug("Received an order to cancel the download - cancelling now.");
					cancelDownload();
				} else if (action.equals("com.bradalia.luna.videodownload.broadcast.download")) {
					VideoDownloadService.resumeDownload(VideoDownloadService.this);
				}
			}
		}
	}

	@RequiresPermission(allOf = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO})
	public static Flowable<VideoDownloadResult> start(Context context, VideoDownloadData datum) {
		Intent startIntent = new Intent(context, VideoDownloadService.class);
		startIntent.putExtra("com.bradalia.luna.videodownload:downloadEvent", datum);
		if (downloadInProgress) {
			LOG.warn("Download already in progress - failing out!");
			return Flowable.error(new VideoDownloadException(0));
		}
		downloadInProgress = true;
		synchronized (VideoDownloadService.class) {
			if (resultSubject == null) {
				resultSubject = PublishProcessor.<VideoDownloadResult>create().toSerialized();
			}
		}
		context.startService(startIntent);
		return resultSubject;
	}

	/**
	 * The comparison is strict: wanting 1,000 bytes with exactly 1,000 available fails. StatFs
	 * measures the filesystem holding the given path.
	 */
	public static boolean hasEnoughFreeSpace(File destinationFile, long size) {
		StatFs freeSpaceStats = new StatFs(destinationFile.getAbsolutePath());
		long freeSpace = freeSpaceStats.getAvailableBytes();
		LOG.debug("Checking free space - we want {}b, the device has {}b", size, freeSpace);
		return size < freeSpace;
	}

	/**
	 * Copies the notification's intent and clears its component, so LocalBroadcastManager matches
	 * it to InternalBroadcastReceiver by action. If no download has registered that receiver,
	 * nothing gets it.
	 */
	public static class NotificationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LOG.info("received a global broadcast: {}", intent.toString());
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent).setComponent(null));
		}
	}

}

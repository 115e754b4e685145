package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivityJ;
import com.bradalia.luna.utils.Result;

import kotlin.Unit;
import unnamed.AppComponent;

/**
 * The debug screen: one button sends the app's logs. How the logs are packed and sent is up to the
 * subclass, which reports back through {@link #showPostLogsResult(Result)}.
 */
public abstract class DebugActivityJ extends BaseActivityJ {

    private Button postLogsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent.getInstance().inject(this);
        postLogsButton = new Button(this);
        postLogsButton.setText(R.string.debug_post_logs);
        // One upload at a time: the button comes back once the result is shown.
        postLogsButton.setOnClickListener(v -> {
            postLogsButton.setEnabled(false);
            postLogs(this);
        });
        setContentView(postLogsButton);
    }

    public abstract void postLogs(Context context);

    /** Called on the main thread with the upload's outcome. */
    public void showPostLogsResult(Result<Unit> result) {
        postLogsButton.setEnabled(true);
        if (result instanceof Result.Failure) {
            Throwable error = ((Result.Failure) result).getError();
            Toast.makeText(this, getString(R.string.debug_post_logs_failed, String.valueOf(error.getMessage())), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.debug_post_logs_done, Toast.LENGTH_LONG).show();
        }
    }
}

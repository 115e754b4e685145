/*
 * Shows the detail screen for one camera event passed in the launching intent under the "event"
 * key. onCreate injects dependencies, binds the toolbar, reads the event back and closes at once
 * if it is missing. Otherwise it shows a Nest motion fragment when the event carries a Nest part,
 * or a doorbell fragment built from the same event. Both paths go through replaceFragment, so one
 * detail fragment at a time fills the content container.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Explode;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetail;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment;

import unnamed.AppComponent;
import unnamed.DoorbellEventDetailRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraEventDetailActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(CameraEventDetailActivity.class);
    public DoorbellEventDetailRepository eventHelper;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set in onCreate from the intent; the doorbell path builds its fragment from this field, not
     * from its method argument.
     */
    public CameraEventDetail detail;

    /**
     * onCreate reads the event back with getParcelableExtra under the same "event" key, so the two
     * must stay in step.
     */
    public static Intent createIntent(Context context, @NonNull CameraEventDetail event){
        Intent intent = new Intent(context, CameraEventDetailActivity.class);
        intent.putExtra("event", event);
        return intent;
    }

    public final void showDoorbellEventDetail(CameraEventDetail event) {
        // Reads the detail field, so this works only after onCreate has assigned it.
        Fragment doorbellEventDetailFragment =
            DoorbellEventDetailFragment.newInstance(DoorbellEventDetail.from(detail));
        replaceFragment(doorbellEventDetailFragment);
        // commit only schedules the transaction, so the transitions set after replaceFragment are
        // in place when it runs.
        doorbellEventDetailFragment.setExitTransition(new Explode());
        getWindow().setSharedElementEnterTransition(new Explode());
        getWindow().setSharedElementExitTransition(new Explode());
    }

    public final void replaceFragment(@NonNull Fragment fragment) {
        // replace removes whatever was in view_content; both fragment kinds get this same tag, so
        // a lookup by it finds whichever was placed last.
        getSupportFragmentManager().beginTransaction().replace(R.id.view_content, fragment, "doorbellEventDetailFragmentTag").commit();
    }

    public final void showNestMotionDetail(NestEvent event) {
        Fragment fragment = NestMotionDetailFragment.newInstance(event);
        replaceFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent.get().inject(this);
        setContentView(R.layout.activity_camera_event_detail);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        detail = getIntent().getParcelableExtra("event");
        if (detail == null) {
            // With no event there is nothing to show, so the screen closes without adding a
            // fragment.
            finish();
        } else {
            if (detail.getNest() != null) {
                NestEvent nestEvent = detail.getNest();
                showNestMotionDetail(nestEvent);
            } else {
                showDoorbellEventDetail(detail);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen; returning true marks it handled.
        finish();
        return true;
    }
}

/*
 * Backs a RecyclerView that lists each house as a header row followed by its devices, with a
 * single radio selection among the device rows. The constructor flattens the map into items and
 * records which indices are headers. getItemViewType uses those indices to choose the house or
 * device layout ID, which is also the view type. Tapping a device row moves selectedPosition,
 * rebinds the old and new rows, and sends the device with its house into selectionSubject.
 * observeSelection gives selectionSubject's x0 a pair for the first device.
 */
package com.bradalia.luna.ui.setup.common;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.House;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.fzd;
import io.reactivex.Observable;

public class HouseAndDeviceAdapter<D extends AugDevice> extends RecyclerView.Adapter<HouseAndDeviceAdapter.BaseHolder> {

    /**
     * Flattened rows, each House followed by its devices; for example, {A: [d1, d2], B: [d3]}
     * becomes [A, d1, d2, B, d3].
     */
    public List<Object> items;
    /**
     * Indices of the header rows, each stored as both key and value; for the example above, 0 and
     * 3.
     */
    public SparseIntArray headerPositions;
    public fzd<Pair<House, D>> selectionSubject = fzd.S0();
    /**
     * Starts at the first device row in the list, matching the initial pair built in
     * observeSelection.
     */
    public int selectedPosition = 1;

    public HouseAndDeviceAdapter(Map<House, ? extends List<? extends D>> houseListMap) {
        // The capacity assumes roughly one device per house; rows follow the map's iteration
        // order.
        items = new ArrayList<>(houseListMap.size() * 2);
        headerPositions = new SparseIntArray(houseListMap.size());

        for (Map.Entry<House, ? extends List<? extends D>> entry : houseListMap.entrySet()) {
            items.add(entry.getKey());

            final int headerPosition = items.size() - 1;
            headerPositions.append(headerPosition, headerPosition);

            items.addAll(entry.getValue());
        }
        selectedPosition = firstDevicePosition();
    }

    /**
     * Steps past header indices starting at 1. For [A, B, d3] the headers are 0 and 1, so the
     * result is 2. For [A] alone the result is 1, which equals items.size().
     */
    private int firstDevicePosition() {
        int position = 1;
        while (headerPositions.indexOfKey(position) >= 0) {
            position++;
        }
        return position;
    }

    public Observable<Pair<House, D>> observeSelection() {
        @SuppressWarnings("unchecked") // Explicitly, extensions of AugDevice.
        final int devicePosition = firstDevicePosition();
        // The row before the first device is its house header, because each house is added
        // directly before its devices.
        final Pair<House, D> currentValue = Pair.create((House) items.get(devicePosition - 1), (D) items.get(devicePosition));
        return selectionSubject.x0(currentValue);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout ID returned by getItemViewType, so it can be inflated directly.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        switch (viewType) {
            case R.layout.item_setup_complete_device:
                return new DeviceHolder(itemView);

            case R.layout.item_setup_complete_house:
                return new HouseHolder(itemView);

            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerPositions.indexOfKey(position) >= 0) {
            return R.layout.item_setup_complete_house;
        }
        return R.layout.item_setup_complete_device;
    }

    /**
     * Clears the radio listener so that a later setChecked on a recycled holder cannot trigger a
     * click for the old row.
     */
    @Override
    public void onViewRecycled(BaseHolder holder) {
        super.onViewRecycled(holder);

        if (DeviceHolder.class.isInstance(holder)) {
            ((DeviceHolder) holder).radio.setOnCheckedChangeListener(null);
        }
    }

    public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(Object obj) {
            // Drops any click listener left from a previous binding; DeviceHolder sets its own
            // listener in bindItem.
            itemView.setOnClickListener(null);
            @SuppressWarnings("unchecked") // Explicitly, objects from items list.
            final T item = (T) obj;
            bindItem(item);
        }

        public abstract void bindItem(T item);
    }

    public class HouseHolder extends BaseHolder<House> {

        public HouseHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(House item) {
            ((TextView) itemView).setText(item.getName());
        }
    }

    public class DeviceHolder extends BaseHolder<D> {

        @BindView(R.id.radio)
        AppCompatRadioButton radio;
        @BindView(R.id.devName)
        TextView deviceName;
        public boolean clickInProgress = false;

        public DeviceHolder(View itemView) {
            super(itemView);
        }

        /**
         * Forwards a radio toggle to the row click, so tapping the radio and tapping the row take
         * the same path.
         */
        public final void onRadioChanged(CompoundButton c, boolean isChecked) {
            itemView.performClick();
        }

        public final void onItemClick(View v) {
            // setChecked below fires onRadioChanged, which calls performClick and re-enters this
            // method; the flag stops that nested call.
            if (clickInProgress) {
                return;
            }
            clickInProgress = true;
            int position = getAdapterPosition();
            radio.setChecked(!radio.isChecked());
            int lastIndex = selectedPosition;
            selectedPosition = position;
            // Both the previous and the new rows are rebound, so only one radio stays checked.
            notifyItemChanged(lastIndex);
            notifyItemChanged(selectedPosition);

            House selectedHouse = null;

            // Iterating backward to find first header, with quickest time.
            for (int i = headerPositions.size() - 1; i >= 0; i--) {
                // Header keys are sorted in ascending order, so the first key below position is
                // this device's house. For position 4 with headers 0 and 3, key 3 gives house B.
                final int nextIndex = headerPositions.keyAt(i);
                if (nextIndex < position) {
                    // noinspection CastToConcreteClass
                    selectedHouse = (House) items.get(nextIndex);
                    break;
                }
            }

            @SuppressWarnings("unchecked") // Explicitly, object from items list.
            D selectedDevice = (D) items.get(position);
            selectionSubject.onNext(Pair.create(selectedHouse, selectedDevice));
            clickInProgress = false;
        }

        @Override
        public void bindItem(D item) {
            ButterKnife.bind(this, itemView);
            // The listener is attached only after setChecked, so setting the bound state does not
            // fire a click.
            radio.setChecked(getAdapterPosition() == selectedPosition);
            deviceName.setText(item.getName());
            radio.setOnCheckedChangeListener(this::onRadioChanged);
            itemView.setOnClickListener(this::onItemClick);
        }
    }

}

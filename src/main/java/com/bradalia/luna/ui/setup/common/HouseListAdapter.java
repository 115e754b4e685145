/*
 * Lists the user's houses for picking. A create-new-house row sits at position 0, so position p
 * shows houses.get(p - 1). selectedPosition tracks the one checked radio. A row tap moves it and
 * publishes the chosen house through clickSubject, or absent for the create row. observeSelection
 * emits the current selection first and then each tap.
 */
package com.bradalia.luna.ui.setup.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.model.House;

import java.util.List;

import com.google.common.base.Optional;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class HouseListAdapter extends RecyclerView.Adapter<HouseListAdapter.HouseViewHolder> {

    public List<House> houses;
    /**
     * Starts on the first house; 0 would mean the create row.
     */
    public int selectedPosition = 1;
    public PublishSubject<Optional<House>> clickSubject;

    /**
     * Absent when there are no houses or the create row is selected; for example, selectedPosition
     * 2 returns houses.get(1).
     */
    public final Optional<House> getSelectedHouse() throws Exception {
        if (!houses.isEmpty() && selectedPosition > 0) {
            return Optional.of(houses.get(selectedPosition - 1));
        }
        return Optional.absent();
    }

    public HouseListAdapter(List<House> houses) {
        this.houses = houses;
        this.clickSubject = PublishSubject.create();
    }

    public Observable<Optional<House>> observeSelection() {
        // fromCallable reads the selection at subscribe time, so a subscriber gets the current
        // choice before any tap.
        return Observable.merge(Observable.fromCallable(this::getSelectedHouse), clickSubject);
    }

    @Override
    public int getItemCount() {
        // One extra row for the create row at position 0.
        return houses.size() + 1;
    }

    @Override
    public void onBindViewHolder(HouseViewHolder holder, int position) {
        if (position == 0) {
            holder.bindHouse(null);
        } else { // Position > 0
            holder.bindHouse(houses.get(position - 1));
        }
    }

    @Override
    public HouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setup_onboard_house, parent, false);
        return new HouseViewHolder(itemView);
    }

    public class HouseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_setup_onboard_house_item)
        AppCompatRadioButton icon;

        @BindView(R.id.item_setup_onboard_house_name)
        TextView houseName;

        public HouseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindHouse(final @Nullable House house) {
            icon.setEnabled(true);
            // The radio only displays the state; taps are handled by the row's click listener set
            // below.
            icon.setClickable(false);
            icon.setChecked(getAdapterPosition() == selectedPosition);

            if (house == null) {
                houseName.setText(R.string.create_new_house);
            } else {
                houseName.setText(house.getName());
            }
            itemView.setOnClickListener(this::onItemClick);
        }

        public final void onItemClick(final View v) {
            final int position = getAdapterPosition();
            if (selectedPosition > -1) {
                // The old and new rows are rebound so the checked radio moves.
                int lastIndex = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(lastIndex);
                notifyItemChanged(selectedPosition);
            }
            // Row 0 publishes absent, which leaves ChooseHouseFragment with no selected house, and
            // Continue then opens the create form.
            if (position == 0) {
                clickSubject.onNext(Optional.absent());
            } else { // position > 0
                clickSubject.onNext(Optional.of(houses.get(position - 1)));
            }
        }
    }
}

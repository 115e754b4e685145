/*
 * Dialog that lets the user pick a country from those the phone-number library supports, with a
 * search box that narrows the list. onCreateView loads the names from resources, sorts them by
 * name with this class as the Comparator, copies them into filteredCountries and binds a list
 * adapter. Each text change goes to the current filter, which rebuilds what the adapter shows and
 * calls notifyDataSetChanged. A tap resolves the adapter's item at that position and passes it to
 * the listener. setAdapter and setStyle must be called before onCreateView to affect the list
 * view, while setFilter applies from the next keystroke.
 */
package com.bradalia.luna.utils.phone;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseDialogFragment;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.Country;
import unnamed.CountryListAdapter;
import unnamed.CountryPickerListener;
import unnamed.StatusCallback2;

public class CountryPicker extends BaseDialogFragment implements Comparator<Country> {

    public EditText searchField;
    public ListView listView;
    public CountryListAdapter adapter;
    public CountryPickerListener listener;
    public List<Country> allCountries;
    public List<Country> filteredCountries;
    public StatusCallback2 filter = new CountrySearchFilter();
    /**
     * This style id is handed to the adapter only in onCreateView.
     */
    public int style = 2131624119;

    /**
     * The title travels in the fragment arguments under dialogTitle. onCreateView also uses the
     * presence of these arguments to decide whether to set the title and size.
     */
    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", dialogTitle);
        picker.setArguments(bundle);
        return picker;
    }

    @Override
    public int compare(Country lhs, Country rhs) {
        // Plain String.compareTo orders by UTF-16 code units, so the order is case-sensitive and
        // ignores locale rules. A name starting with a lowercase or accented letter therefore
        // sorts after every name that starts with a plain uppercase letter.
        return lhs.getName().compareTo(rhs.getName());
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the list from the resource map. An entry is kept only when its key is a region the
     * phone-number library supports and its value names an existing string resource. The order
     * follows HashMap iteration, so callers sort the result. Any exception during the build makes
     * the whole result null rather than a partial list.
     */
    public static List<Country> loadCountries(Context context) {
        List<Country> countryList;

        try {
            countryList = new ArrayList<>();
            Map<String, String> countryMap = readCountryMap(context);
            Set<String> regionSet = PhoneNumberUtil.getInstance().getSupportedRegions();

            // Get locale string by iso
            for (Map.Entry<String, String> pairs : countryMap.entrySet()) {
                String region = pairs.getKey();

                // The key must equal a supported region code exactly, or the entry is dropped.
                if (regionSet.contains(region) == false)
                    continue;

                // Get Country Name string from string.xml by locale string
                int resId = context.getResources().getIdentifier(pairs.getValue(), "string", context.getPackageName());
                // getIdentifier returns 0 when no string resource has that name, so such rows are
                // skipped before getString could fail on them.
                if (resId == 0)
                    continue;

                Country item = new Country();
                item.setCode(region);
                item.setName(context.getResources().getString(resId));
                countryList.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            countryList = null;
        }

        return countryList;
    }

    public static Map<String, String> readCountryMap(Context context) {
        String[] strArr = context.getResources().getStringArray(R.array.country_map);
        Map<String, String> countryMap = new HashMap<>();

        for (String strRow : strArr) {
            // A limit of 2 splits only at the first '|', so 'a|b|c' gives key 'a' and value 'b|c'.
            // A row with no '|' has no second element and throws here; loadCountries turns that
            // into null, and the picker then opens empty. When a key repeats, the later row's
            // value is kept.
            String[] strField = strRow.split("\\|", 2);
            countryMap.put(strField[0], strField[1]);
        }

        return countryMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.countrypicker, null);
        List<Country> unsortedCountries = loadCountries(getActivity());
        // A failed load (null) becomes an empty list, so sorting, filtering and the adapter never
        // see null.
        allCountries = unsortedCountries != null ? unsortedCountries : new ArrayList<>();
        Collections.sort(allCountries, this);
        // filteredCountries starts as a full copy, while allCountries stays the unchanged source
        // that each search reads from.
        filteredCountries = new ArrayList<>(allCountries);

        Bundle args = getArguments();
        // The title and the fixed pixel size from the dimens are applied only when arguments
        // exist, which newInstance guarantees. getDialog() is dereferenced here, so the fragment
        // must be shown as a dialog.
        if (args != null) {
            String dialogTitle = args.getString("dialogTitle");
            getDialog().setTitle(dialogTitle);
            int width = getResources().getDimensionPixelSize(R.dimen.countryPickerWidth);
            int height = getResources().getDimensionPixelSize(R.dimen.countryPickerHeight);
            getDialog().getWindow().setLayout(width, height);
        }

        searchField = view.findViewById(R.id.country_code_picker_search);
        listView = view.findViewById(R.id.country_code_picker_list);
        // A default adapter over filteredCountries is built only if setAdapter has not supplied
        // one.
        if (adapter == null)
            adapter = new CountryListAdapter(getActivity(), filteredCountries);

        adapter.setStyle(style);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> handleItemClick(parent, view1, position, id));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter field is read on every change and receives the adapter field as it is
                // at that moment.
                filter.onStatus(adapter, s.toString());
            }

        });
        return view;
    }

    public void setAdapter(CountryListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setFilter(StatusCallback2 filter) {
        this.filter = filter;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * With no listener set, taps do nothing. The position is resolved through the adapter field,
     * so that field must hold the adapter whose rows are shown.
     */
    public final void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            Country country = (Country) adapter.getItem(position);
            listener.onCountrySelected(country);
        }
    }

    /**
     * Inner class so it can reach this picker's lists. It empties filteredCountries in place, then
     * refills it with each country from allCountries whose name contains the query, keeping the
     * sorted order. An empty query matches every country.
     */
    public class CountrySearchFilter implements StatusCallback2 {

        @Override
        public void onStatus(CountryListAdapter adapter, String query) {
            getFilteredCountries(CountryPicker.this).clear();
            for (Country country : (List<Country>) getAllCountries(CountryPicker.this)) {
                // This is a case-folded substring test: the query "an" matches any name containing
                // "an", "AN" or "An".
                if (country.getName().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase()))
                    getFilteredCountries(CountryPicker.this).add(country);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static variant that does not use the picker's lists. On each query it reloads all countries
     * from resources through context, which must be set first. It collects the matches into the
     * reused matches list, sorts them by name and installs that list as the adapter's countries.
     */
    public static class SortedCountrySearchFilter implements StatusCallback2 {

        public Context context;
        public ArrayList<Country> matches = new ArrayList<>();

        @Override
        public void onStatus(CountryListAdapter adapter, String query) {
            matches.clear();
            for (Country country : loadCountries(context)) {
                if (country.getName().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase()))
                    matches.add(country);
            }

            Collections.sort(matches, (lhs, rhs) -> lhs.getName().compareTo(rhs.getName()));
            // The same matches object is handed over every time, so the adapter's list is cleared
            // at the start of the next query and then refilled.
            adapter.countries = matches;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter variant whose getItem returns the Country at a position in its countries list. The
     * row view built by the parent class gets its name text replaced with getLabel().
     */
    public static class CountryAdapter extends CountryListAdapter {

        public CountryAdapter(Context context, List<Country> countries) {
            super(context, countries);
        }

        @Override
        public Country getItem(int position) {
            return countries.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Country country = getItem(position);
            TextView nameTextView = view.findViewById(R.id.txtCountryName);
            nameTextView.setText(country.getLabel());
            return view;
        }
    }

    /**
     * Static accessors that let the inner filter reach the picker's fields. The raw List type
     * leaves the element cast to the caller, as done in the loop in CountrySearchFilter.
     */
    public static List getAllCountries(CountryPicker countryPicker) {
        return countryPicker.allCountries;
    }

    public static List getFilteredCountries(CountryPicker countryPicker) {
        return countryPicker.filteredCountries;
    }

    public static StatusCallback2 getFilter(CountryPicker countryPicker) {
        return countryPicker.filter;
    }

    public static CountryListAdapter getAdapter(CountryPicker countryPicker) {
        return countryPicker.adapter;
    }
}

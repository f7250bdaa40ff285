/*
 * Lists the user's products with their expiry dates, and lets the user add items through a dialog,
 * remove them by swipe or multi-select, and filter them by name. Two static lists hold the data:
 * productsListCopy is the full set and productsList is what the adapter shows, so each refresh
 * first copies the full set into the shown list and then sorts or filters it. setLayout_if
 * rebuilds the shown list, marks expired items and offers to delete them. saveProds writes the
 * list to the default SharedPreferences as JSON, and loadJSONObject reads it back when the view is
 * created. A tap opens the second page and has Tab1 search for the product's name, except during
 * the contextual action mode, when taps toggle selection.
 */
package com.fenrario.expiry.Tabs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenrario.expiry.CallBackCAB;
import com.fenrario.expiry.Constant;
import com.fenrario.expiry.DividerDecoration;
import com.fenrario.expiry.MainActivity;
import com.fenrario.expiry.ProdAdapter;
import com.fenrario.expiry.Products;
import com.fenrario.expiry.R;
import com.fenrario.expiry.ToastAdListener;
import com.fenrario.expiry.ocr.OcrCaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab0 extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Static so that the static setRecyclerViewItemTouchListener and its swipe callback can reach
     * it; it is assigned in onCreateView.
     */
    private static RecyclerView recyclerView;

    /**
     * Reassigned each time the add dialog opens, so they always point at the newest dialog's
     * views; static so that setOCR can fill them from the OCR result.
     */
    public static EditText et_name, et_date, et_picker;
    /**
     * Visible only while the list is empty; setLayout_if makes it invisible otherwise.
     */
    static RelativeLayout rl_if;
    public static SearchView searchView;
    AlertDialog alertDialog;

    /**
     * productsList backs the adapter and may be narrowed by a search; productsListCopy holds every
     * product and is the source each refresh starts from.
     */
    public static List<Products> productsList = new ArrayList<>();
    public static List<Products> productsListCopy = new ArrayList<>();
    public static ProdAdapter mAdapter;
    static JSONArray jsonArray = new JSONArray();

    /**
     * Records which dialog field the next OCR result belongs to; setOCR compares it with the same
     * string resources.
     */
    public static String ocr_scope = "";

    /**
     * Non-null while multi-select is active; it turns taps into selection toggles and disables
     * swiping.
     */
    private static ActionMode mActionMode;
    public static FloatingActionButton fab;

    /**
     * True once OCR has supplied a date, so the add dialog shows the editable text field instead
     * of the picker; reset by a successful add, by Cancel and by a picked date.
     */
    public static boolean canEdit = false;

    public static AdView mAdView;

    /**
     * Holds the last picked date and also seeds the picker's initial year, month and day.
     */
    Calendar myCalendar;

    public Tab0() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab0, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);

        rl_if = view.findViewById(R.id.rl_if);

        mAdView = view.findViewById(R.id.adView);
        // Hidden at first; updateAdUI requests an ad only when the user is not premium.
        mAdView.setVisibility(View.GONE);
        updateAdUI();

        // The list is static and outlives this view, so it is emptied before the adapter is built;
        // loadJSONObject refills it below.
        productsList.clear();
        mAdapter = new ProdAdapter(productsList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerDecoration(MainActivity.context, DividerDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Swiping a row right deletes it through the adapter; moves are refused.
        setRecyclerViewItemTouchListener(ItemTouchHelper.RIGHT, false);

        myCalendar = Calendar.getInstance();
        // Writes the picked year, month and day into myCalendar, then updateLabel copies the date
        // into both date fields.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(MainActivity.context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (mActionMode != null) {
                    onListItemSelect(position);
                } else {
                    MainActivity.mViewPager.setCurrentItem(1);
                    Tab1.load(productsList.get(position).getName());
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press vibrates for 80 ms and starts or extends the selection.
                Vibrator vibrator = (Vibrator) MainActivity.context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(80);
                onListItemSelect(position);
            }
        }));

        fab = view.findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is inflated on every tap, so no field state carries over except
                // canEdit and myCalendar.
                View dialoglayout = getActivity().getLayoutInflater().inflate(R.layout.al_add, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.context, R.style.myDialog));
                builder.setView(dialoglayout);

                et_name = dialoglayout.findViewById(R.id.et_name);
                et_picker = dialoglayout.findViewById(R.id.et_picker);
                et_date = dialoglayout.findViewById(R.id.et_date);

                Button ocr_name = dialoglayout.findViewById(R.id.btn_ocr_name);
                Button ocr_expiry = dialoglayout.findViewById(R.id.btn_ocr_expiry);

                ocr_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ocr_scope must be set before the OCR screen starts, so that setOCR
                        // routes the result to the name field.
                        ocr_scope = MainActivity.a.getString(R.string.tx_read_name);
                        startActivity(new Intent(MainActivity.a, OcrCaptureActivity.class));
                    }
                });

                ocr_expiry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ocr_scope = MainActivity.a.getString(R.string.tx_read_expiry);
                        startActivity(new Intent(MainActivity.a, OcrCaptureActivity.class));
                    }
                });

                // Picker mode hides the text field and opens a DatePickerDialog from et_picker;
                // the OCR mode shows et_date for direct editing.
                if (!canEdit) {
                    et_date.setVisibility(View.GONE);
                    et_picker.setClickable(true);
                    et_picker.setVisibility(View.VISIBLE);
                    et_picker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DatePickerDialog(MainActivity.context, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    });
                } else {
                    et_date.setVisibility(View.VISIBLE);
                    et_picker.setClickable(false);
                    et_picker.setVisibility(View.GONE);
                    et_picker.setOnClickListener(null);
                }

                Button ok = dialoglayout.findViewById(R.id.btn_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String name = et_name.getText().toString();

                        // Read even in picker mode, because updateLabel writes the picked date
                        // into et_date as well.
                        String date = et_date.getText().toString();
                        // format cleans the text, writes it back into et_date, and returns "" when
                        // nothing usable is left.
                        date = format(date);

                        // Accepted only when both fields are filled, Products accepts the date,
                        // and the date is exactly 10 characters, such as "05/03/2024".
                        if (!name.equals("") && !date.equals("")
                                && Products.canConvertDate(date) && date.length() == 10) {
                            alertDialog.cancel();
                            // Added to both lists because setLayout_if rebuilds the shown list
                            // from the copy, then sorts it and marks its expiry state.
                            Products p1 = new Products(name, date, Products.ConvertedDate(date));
                            productsList.add(p1);
                            productsListCopy.add(p1);
                            mAdapter.notifyDataSetChanged();
                            setLayout_if();
                            canEdit = false;
                            MainActivity.showInterstitial();
                        } else {
                            // On failure the dialog stays open: an empty name or date gives the
                            // fill-in toast, and a bad date gives the bad-text toast.
                            if (!name.equals("") && !date.equals("")) {
                                if (!Products.canConvertDate(date) || date.length() != 10) {
                                    Toast.makeText(MainActivity.context, MainActivity.a.getString(R.string.tx_bad_text), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(MainActivity.context, MainActivity.a.getString(R.string.tx_fill_item), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                Button cancel = dialoglayout.findViewById(R.id.btn_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                        canEdit = false;
                    }
                });

                // The dialog is stored in the field before it is shown, because the OK and Cancel
                // handlers close it through that field.
                alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        });

        // Runs after the adapter exists, because loading notifies mAdapter.
        loadJSONObject();

        // Needed so that onCreateOptionsMenu runs and the search view gets wired.
        setHasOptionsMenu(true);
        setLayout_if();

        return view;
    }

    /**
     * Builds a swipe helper that uses mode as its swipe-direction flags and 0 as its drag flags,
     * so no drags start; onMove is returned unchanged for any move request.
     */
    public static void setRecyclerViewItemTouchListener(int mode, final boolean onMove) {

        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, mode) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                return onMove;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                mAdapter.onItemRemove(viewHolder, recyclerView);
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swiping is off while the action mode is active.
                return mActionMode == null;
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Drops any search filter by copying the full set into the shown list, then sorts it with the
     * natural order of Products. Each item whose date is earlier than now is labelled expired, and
     * the others get the expiry label. The sorted list is then written back into the copy.
     */
    public static void setLayout_if() {
        productsList.clear();
        productsList.addAll(productsListCopy);
        if (productsList.size() == 0) {
            rl_if.setVisibility(View.VISIBLE);
        } else {
            Collections.sort(productsList);

            rl_if.setVisibility(View.INVISIBLE);

            Date d = new Date();
            int displayAlert = 0;
            for (int i = 0; i < productsList.size(); i++) {
                // compareTo above 0 means the current time is after the product's date; a product
                // dated exactly now still counts as not expired.
                if (d.compareTo(productsList.get(i).getDateTime()) > 0) {
                    productsList.get(i).setSSy(MainActivity.a.getString(R.string.tx_expired));
                    displayAlert = 1;
                } else {
                    productsList.get(i).setSSy(MainActivity.a.getString(R.string.tx_expiry));
                }
            }

            // Keeps the copy in the same order as the shown list, which alertExpired relies on
            // when it removes items from both lists by the same index.
            productsListCopy.clear();
            productsListCopy.addAll(productsList);
            mAdapter.notifyDataSetChanged();

            // Shows one dialog per call, however many items expired.
            if (displayAlert == 1) alertExpired();
        }
    }

    private static void alertExpired() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.a);
        // The dialog can't be dismissed without choosing Delete or Keep.
        dialog.setCancelable(false);
        dialog.setTitle(MainActivity.a.getString(R.string.tx_prodexpired));
        dialog.setMessage(MainActivity.a.getString(R.string.tx_qexpired));
        dialog.setPositiveButton(MainActivity.a.getString(R.string.tx_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Walks backwards so that each removal leaves the indexes still to be visited
                // unchanged. The same index is valid in the copy because setLayout_if left both
                // lists in the same order.
                for (int i = productsList.size() - 1; i >= 0; i--) {
                    if (productsList.get(i).getSSy().equals(MainActivity.a.getString(R.string.tx_expired))) {
                        productsList.remove(i);
                        productsListCopy.remove(i);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Rebuilding now finds the expired items gone, so the dialog normally does not
                // reopen.
                setLayout_if();
            }
        }).setNegativeButton(MainActivity.a.getString(R.string.tx_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Normalises a typed or OCR date to slash form. Only digits, whitespace, '.', '/' and '-' are
     * kept, and each separator becomes '/'. One leading and one trailing '/' are dropped, then
     * short forms are padded. For example, "05.03.24" (dd/MM/yy) becomes "05/03/2024", and
     * "03/2024" (7 chars) becomes "01/03/2024".
     */
    private String format(String date_) {

        // Example: "Exp: 05.03.2024" loses its letters and colon to give " 05.03.2024". The dot
        // and whitespace replacements then turn it into "/05/03/2024", and the leading-slash step
        // below leaves "05/03/2024".
        date_ = date_.replaceAll("[^\\p{Digit}\\s./-]", "");
        date_ = date_.replaceAll("\\.", "/");
        date_ = date_.replaceAll("\\s", "/");
        date_ = date_.replaceAll(" ", "/");
        date_ = date_.replaceAll("-", "/");
        date_ = date_.replaceAll("//", "/");
        // When nothing survives the cleaning, the user is asked to fill in the field and "" is
        // returned.
        if (date_.length() == 0) {
            Toast.makeText(MainActivity.context, MainActivity.a.getString(R.string.tx_fill_item), Toast.LENGTH_LONG).show();
            date_ = "";
        } else {
            date_ = date_.replaceAll(" ", "/");

            // Removes the first character only when it is a slash; the next check does the same
            // for the last character.
            if (date_.substring(0, 1).equals("/")) {
                date_ = date_.substring(0, 1).replace("/", "") + date_.substring(1, date_.length());
            }
            if (date_.substring(date_.length() - 1, date_.length()).equals("/")) {
                date_ = date_.substring(0, date_.length() - 1) + date_.substring(date_.length() - 1, date_.length()).replace("/", "");
            }

            if (date_.length() == 0) {
                Toast.makeText(MainActivity.context, MainActivity.a.getString(R.string.tx_fill_item), Toast.LENGTH_LONG).show();
            } else {
                // Ten characters are kept as they are and written back to the field.
                if (date_.length() == 10) {
                    et_date.setText(date_);
                } else {
                    // Eight characters with a slash at index 5 are read as dd/MM/yy. For example,
                    // "5/3/2024" has '0' at index 5, so it falls through to the bad-text branch.
                    if (date_.length() == 8 && date_.charAt(5) == '/') {
                        date_ = date_.substring(0, date_.length() - 2) + "20" + date_.substring(date_.length() - 2, date_.length());
                        et_date.setText(date_);
                    } else {
                        if (date_.length() == 7) {
                            date_ = "01/" + date_.substring(0, 3) + date_.substring(3, date_.length());
                            et_date.setText(date_);
                        } else {
                            // Any other length shows a toast and is returned unchanged; the OK
                            // handler then rejects it by length.
                            Toast.makeText(MainActivity.context, MainActivity.a.getString(R.string.tx_bad_text), Toast.LENGTH_LONG).show();
                            et_date.setText(date_);
                        }
                    }
                }
            }
        }

        return date_;
    }

    private void updateLabel() {
        // Always yields 10 characters with US digits, so format accepts the picked date as it
        // stands.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_date.setText(sdf.format(myCalendar.getTime()));
        et_picker.setText(sdf.format(myCalendar.getTime()));
        canEdit = false;
    }


    /**
     * Serialises the shown list productsList in its current order, one object per product.
     */
    public static void saveProds() {

        // A new array on each save, so entries from earlier saves are not repeated.
        jsonArray = new JSONArray();

        for (int i = 0; i < productsList.size(); i++) {
            createJSONObjects(i);
        }
        createJSONObject();
    }

    /**
     * Stores only the name and the expiry string; the date value is rebuilt with ConvertedDate on
     * load.
     */
    private static void createJSONObjects(int i) {
        JSONObject prod = new JSONObject();
        try {
            prod.put("Name", productsList.get(i).getName());
            prod.put("Expiry", productsList.get(i).getExpiry());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(prod);

    }

    /**
     * Wraps the array under "Products" and stores the text under the "products" key; commit writes
     * synchronously.
     */
    private static void createJSONObject() {

        JSONObject prodsObj = new JSONObject();
        try {
            prodsObj.put("Products", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = prodsObj.toString();

        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        SharedPreferences.Editor editor = s.edit();

        editor.putString("products", jsonStr);
        editor.commit();

    }

    /**
     * When nothing is saved yet, the default "" makes the JSONObject constructor throw. jm_object
     * then stays empty, getJSONArray throws, and both exceptions are caught, leaving the list
     * empty.
     */
    private static void loadJSONObject() {

        String prods = "";
        JSONObject jm_object = new JSONObject();
        JSONObject j_object = new JSONObject();

        prods = PreferenceManager.getDefaultSharedPreferences(MainActivity.context).getString("products", prods);

        try {
            jm_object = new JSONObject(prods);
        } catch (JSONException w) {
            w.printStackTrace();
        }

        try {
            productsList.clear();
            JSONArray j_array = jm_object.getJSONArray("Products");
            String name, expiry;
            Products product;
            for (int i = 0; i < j_array.length(); i++) {
                j_object = j_array.getJSONObject(i);
                // The casts to String throw ClassCastException for non-string values, which the
                // JSONException handler does not catch.
                name = (String) j_object.get("Name");
                expiry = (String) j_object.get("Expiry");
                product = new Products(name, expiry,
                        Products.ConvertedDate(expiry));
                productsList.add(product);

                mAdapter.notifyDataSetChanged();
            }
            // Replaces the copy with a new list that holds the same product objects, so the two
            // lists no longer share storage.
            productsListCopy = new ArrayList<>(productsList);
        } catch (JSONException w) {
            w.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);
        // Closing the search restores the full list; returning false keeps the SearchView's own
        // close behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                productsList.clear();
                productsList.addAll(productsListCopy);
                return false;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onQueryTextSubmit(String q) {
        filter(q);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String q) {
        filter(q);
        return true;
    }

    /**
     * Case-sensitive substring match on the name, always starting from the full copy. For example,
     * "Milk" matches "Milk 1L" but not "milk", and an empty query matches every item.
     */
    private void filter(String text) {

        productsList.clear();
        productsList.addAll(productsListCopy);

        List<Products> temp = new ArrayList<>();

        for (Products d : productsList) {
            if (d.getName().contains(text)) {
                temp.add(d);
            }
        }

        productsList.clear();
        productsList.addAll(temp);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Routes recognised text by ocr_scope and needs the add dialog's fields to have been assigned.
     * An expiry result switches the dialog to the text field and sets canEdit, so that a reopened
     * dialog also shows the text field.
     */
    public static void setOCR(String text) {

        if (ocr_scope.equals(MainActivity.a.getString(R.string.tx_read_name))) {
            et_name.setText(text);
        } else if (ocr_scope.equals(MainActivity.a.getString(R.string.tx_read_expiry))) {
            canEdit = true;
            et_date.setText(text);
            et_date.setVisibility(View.VISIBLE);
            et_picker.setClickable(false);
            et_picker.setVisibility(View.GONE);
            et_picker.setOnClickListener(null);
        }
    }

    /**
     * Toggles the row, starts the action mode on the first selection, finishes it when the last
     * selection is cleared, and shows the selected count as its title.
     */
    private void onListItemSelect(int position) {

        mAdapter.toggleSelection(position);

        boolean hasCheckedItems = mAdapter.getSelectedCount() > 0;

        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new CallBackCAB(mAdapter));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(mAdapter
                    .getSelectedCount()));
    }

    /**
     * Returns taps and swipes to their normal behaviour.
     */
    public static void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    /**
     * Goes from the highest selected key down, so each removal leaves smaller indexes valid. It
     * must run while the action mode exists, because it finishes mActionMode at the end.
     */
    public static void deleteRows() {

        SparseBooleanArray selected = mAdapter.getSelectedIds();
        for (int i = (selected.size() - 1); i >= 0; i--) {
            if (selected.valueAt(i)) {
                // keyAt indexes the shown list, which a search can shorten, so the copy loses the
                // same item by identity.
                productsListCopy.remove(productsList.remove(selected.keyAt(i)));
            }
        }
        mAdapter.notifyDataSetChanged();
        setLayout_if();
        // The toast prefixes the message with selected.size().
        Toast.makeText(MainActivity.context, selected.size() + MainActivity.a.getString(R.string.tx_deleteditems), Toast.LENGTH_SHORT).show();
        mActionMode.finish();
    }

    public void updateAdUI() {
        // The stored "billing" value overrides Constant.isPremium, which serves as the default. A
        // value of 0 requests an ad, 1 keeps it hidden, and any other value changes nothing.
        SharedPreferences gd = PreferenceManager.getDefaultSharedPreferences(MainActivity.a);
        Constant.isPremium = gd.getInt("billing", Constant.isPremium);
        if (Constant.isPremium == 0) {
            mAdView.setAdListener(new ToastAdListener());
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else if (Constant.isPremium == 1) {
            mAdView.setVisibility(View.GONE);
        }
    }
}

/*
 * Stand-in for the city picker library (not served by a registry). open() shows a list dialog:
 * the located city first (when asked for), then the last picks, then every city of the asset
 * database named by setCustomDBName (table city: name, amap_code). A pick calls back with it.
 */
package com.desmond.citypicker.bin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.desmond.citypicker.bean.BaseCity;
import com.desmond.citypicker.callback.IOnCityPickerCheckedCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CityPicker {

    private static BaseCity sGpsCity;
    private static final LinkedList<BaseCity> sHistory = new LinkedList<>();

    private Activity mActivity;
    private String mDbName;
    private boolean mUseGpsCity;
    private int mMaxHistory;
    private IOnCityPickerCheckedCallBack mCallBack;

    private CityPicker(Activity activity) {
        mActivity = activity;
    }

    public static CityPicker with(Activity activity) {
        return new CityPicker(activity);
    }

    public static void setGpsCityByAMap(String cityName, String codeByAMap) {
        sGpsCity = new BaseCity(cityName, codeByAMap);
    }

    public CityPicker setCustomDBName(String dbName) {
        mDbName = dbName;
        return this;
    }

    public CityPicker setUseGpsCity(boolean useGpsCity) {
        mUseGpsCity = useGpsCity;
        return this;
    }

    public CityPicker setMaxHistory(int maxHistory) {
        mMaxHistory = maxHistory;
        return this;
    }

    /**
     * The flag is ignored in this stub; in the library it turns the immersive status bar on or
     * off.
     */
    public CityPicker setUseImmerseBar(boolean useImmerseBar) {
        return this;
    }

    public CityPicker setOnCityPickerCallBack(IOnCityPickerCheckedCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public void open() {
        final List<BaseCity> cities = new ArrayList<>();
        if (mUseGpsCity && sGpsCity != null && !TextUtils.isEmpty(sGpsCity.getCityName())) {
            cities.add(sGpsCity);
        }
        cities.addAll(sHistory);
        cities.addAll(readCities());
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getCityName();
        }
        new AlertDialog.Builder(mActivity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseCity city = cities.get(which);
                for (Iterator<BaseCity> it = sHistory.iterator(); it.hasNext(); ) {
                    if (it.next().getCityName().equals(city.getCityName())) {
                        it.remove();
                    }
                }
                sHistory.addFirst(city);
                while (sHistory.size() > mMaxHistory) {
                    sHistory.removeLast();
                }
                mCallBack.onCityPickerChecked(city);
            }
        }).show();
    }

    private List<BaseCity> readCities() {
        List<BaseCity> cities = new ArrayList<>();
        File file = mActivity.getDatabasePath(mDbName);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                InputStream in = mActivity.getAssets().open(mDbName);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("city database " + mDbName, e);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT name, amap_code FROM city", null);
        while (cursor.moveToNext()) {
            cities.add(new BaseCity(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return cities;
    }
}

/*
 * Stand-in for the city picker library's callback (not served by a registry).
 */
package com.desmond.citypicker.callback;

import com.desmond.citypicker.bean.BaseCity;

public interface IOnCityPickerCheckedCallBack {

    void onCityPickerChecked(BaseCity baseCity);
}

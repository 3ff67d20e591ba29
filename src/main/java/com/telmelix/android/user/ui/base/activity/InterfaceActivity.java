package com.telmelix.android.user.ui.base.activity;

/**
 * Setup hooks each screen implements, from reading the intent through validation; an
 * implementation may leave any of them empty.
 */
interface InterfaceActivity {

    //read intent data where it is necessary
    void readIntent();

    //initialize variables
    void init();

    //loads data from storage if necessary
    void loadFromStorage();

    //make necessary processing with data
    void processor();

    //enable/disable option menu, nav drawer menu here
    void configData();

    //find and bind views
    void findView();

    //configure views here
    void configView();

    //set listener on views
    void setListener();

    //update UI here
    void updateUI();

    //do validation here
    boolean isValidActivity();
}

/*
 * Callback for adding a product with a chosen package to the cart, given the current cart entries
 * keyed by Integer.
 */
package com.telmelix.android.user.ui.theme.theme2.listener;

import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;

import java.util.HashMap;

public interface ProductActivityListener {
    void addInCart(HashMap<Integer, DBCartModel> map, DBProductModel productModel, DBPackageModel packageModel);
}

/*
 * Renders cart rows and flags rows whose stored data no longer matches the current catalog. For
 * each item, getView looks up the live package and product in the supplied maps. It marks a price
 * change, a quantity outside the package's derived range, or a removed package or product, and
 * then shows a change banner. Buttons on the row call the CartListener. When no listener is given,
 * the row is read-only: remove is hidden, quantity is disabled and no banner appears. The setters
 * swap the maps or the currency, and getView reads them on its next pass.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CartAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;

    private DBCatalogModel catalog;
    private ArrayList<DBCartModel> list;
    private DBCurrencyModel currency;
    /**
     * Keyed by cart.product_id; a missing entry means the product is gone and the row is flagged
     * as removed.
     */
    private HashMap<Integer, DBProductModel> productsMap;
    /**
     * Keyed by cart.package_id; a missing entry means the package is gone, which outweighs every
     * other change.
     */
    private HashMap<Integer, DBPackageModel> packageMap;

    /**
     * May be null; null switches every row to read-only display.
     */
    private CartListener listener;

    /**
     * Only used to colour the confirm button of the change banner; set through setThemeColor.
     */
    private int themeBgColor, themeTextColor;

    public void setPackageMap(HashMap<Integer, DBPackageModel> packageMap) {
        this.packageMap = packageMap;
    }

    public void setProductsMap(HashMap<Integer, DBProductModel> productsMap) {
        this.productsMap = productsMap;
    }

    public void setCurrency(DBCurrencyModel currency) {
        this.currency = currency;
    }

    public CartAdapter(Context context, DBCatalogModel catalog, ArrayList<DBCartModel> list, DBCurrencyModel currency, HashMap<Integer, DBProductModel> productsMap, HashMap<Integer, DBPackageModel> packageMap, CartListener listener) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.catalog = catalog;
        this.list = list;
        this.currency = currency;
        this.productsMap = productsMap;
        this.packageMap = packageMap;
        this.listener = listener;
    }

    public void setThemeColor(int themeBgColor, int themeTextColor) {
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBCartModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DBCartModel cart = getItem(position);
        // Views are recycled, so every visibility and listener below is set on each call, both
        // ways where it can change.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_cart, parent, false);
        }

        // The five flags start false on each call so a recycled row never keeps an earlier item's
        // state.
        boolean isChangeInPrice = false;
        boolean isTooLessQuantity = false;
        boolean isTooHighQuantity = false;
        boolean isPackageRemove = false;
        boolean isProductRemove = false;

        ImageView ivProductIcon = (ImageView) convertView.findViewById(R.id.product_icon);
        TextView tvProductTitle = (TextView) convertView.findViewById(R.id.product_title);
        setText(tvProductTitle, cart.product_title);

        TextView tvPackageTitle = (TextView) convertView.findViewById(R.id.package_title);
        setText(tvPackageTitle, cart.package_title);

        TextView tvAmount = (TextView) convertView.findViewById(R.id.amount);
        // Shows the price stored in the cart, not the current package price; a difference is
        // reported in the banner below.
        String amount = StringUtils.getAmount(currency, cart.price);
        setText(tvAmount, amount);

        Button btnQuantity = (Button) convertView.findViewById(R.id.quantity);
        TextView tvRemove = (TextView) convertView.findViewById(R.id.remove);

        // Read-only mode: with no listener, remove is hidden and the quantity button is disabled
        // with a plain background instead of the dropdown one.
        if (listener == null) {
            tvRemove.setVisibility(View.GONE);
            btnQuantity.setEnabled(false);
            btnQuantity.setBackgroundResource(android.R.drawable.btn_default);
        } else {
            tvRemove.setVisibility(View.VISIBLE);
            btnQuantity.setEnabled(true);
            btnQuantity.setBackgroundResource(android.R.drawable.btn_dropdown);
        }

        final DBPackageModel packageModel = packageMap.get(cart.package_id);
        if (packageModel != null) {
            // Checks the stored item against the live package. For example, with
            // derived_min_quantity 2 and derived_max_quantity 10, a quantity of 1 sets
            // isTooLessQuantity and 12 sets isTooHighQuantity.
            isChangeInPrice = cart.price != packageModel.price;
            isTooLessQuantity = cart.quantity < packageModel.derived_min_quantity;
            isTooHighQuantity = cart.quantity > packageModel.derived_max_quantity;
        } else {
            isPackageRemove = true;
        }

        final DBProductModel product = productsMap.get(cart.product_id);
        DBImageModel logo = null;
        // The catalog logo is a fallback: a product with its own logo replaces it, and with
        // neither the icon is hidden.
        if (catalog != null && catalog.hasLogo()) {
            logo = catalog.logo();
        }
        if (product != null && product.hasLogo()) {
            logo = product.logo();
        }
        if (product == null) {
            isProductRemove = true;
        }
        if (logo == null) {
            ivProductIcon.setVisibility(View.GONE);
        } else {
            ivProductIcon.setVisibility(View.VISIBLE);
            ImageUtils.setImageLarge(context, ivProductIcon, logo);
        }

        // The quantity button shows the stored count; tapping it passes the whole cart item to
        // editQuantity.
        btnQuantity.setText(String.valueOf(cart.quantity));
        btnQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.editQuantity(cart);
                }
            }
        });

        tvRemove.setText(LocalizeStringUtils.getString(context, R.string.txt_remove));
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.removeFromCart(cart);
                }
            }
        });

        LinearLayout llCartChangeLayout = (LinearLayout) convertView.findViewById(R.id.cart_change_layout);
        // The banner needs both a listener and at least one flag, so read-only carts never show
        // it.
        if (listener != null && (isChangeInPrice || isTooLessQuantity || isTooHighQuantity || isPackageRemove || isProductRemove)) {
            llCartChangeLayout.setVisibility(View.VISIBLE);

            TextView tvCartChangeMsg = (TextView) convertView.findViewById(R.id.cart_change_msg);
            TextView tvCartChangeRemove = (TextView) convertView.findViewById(R.id.cart_change_remove);
            TextView tvCartChangeConfirm = (TextView) convertView.findViewById(R.id.cart_change_confirm);

            tvCartChangeConfirm.setBackgroundColor(themeBgColor);
            tvCartChangeConfirm.setTextColor(themeTextColor);

            tvCartChangeRemove.setText(LocalizeStringUtils.getString(context, R.string.txt_remove));
            tvCartChangeConfirm.setText(LocalizeStringUtils.getString(context, R.string.txt_confirm));

            String changeMsg = LocalizeStringUtils.getString(context, R.string.msg_cart_item_changed);
            // A removed package takes priority over a removed product. Both hide confirm, because
            // there is nothing valid to update to, and leave only remove.
            if (isPackageRemove) {
                changeMsg = LocalizeStringUtils.getString(context, R.string.msg_cart_package_removed);
                tvCartChangeConfirm.setVisibility(View.GONE);
            } else if (isProductRemove) {
                changeMsg = LocalizeStringUtils.getString(context, R.string.msg_cart_product_removed);
                tvCartChangeConfirm.setVisibility(View.GONE);
            } else {
                // Reaching this branch means packageModel is non-null, so its price and limits can
                // be read below.
                tvCartChangeConfirm.setVisibility(View.VISIBLE);

                // Each detected issue adds its own line after the general changed message. A price
                // change together with a too-low quantity gives three lines in all.
                if (isChangeInPrice) {
                    LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
                    param.add(LocalizeStringUtils.StringParam.PACKAGE_PRICE_CART, String.valueOf(cart.price));
                    param.add(LocalizeStringUtils.StringParam.PACKAGE_PRICE, String.valueOf(packageModel.price));
                    String priceChangeMsg = LocalizeStringUtils.getString(context, R.string.msg_cart_price_changed, param);
                    changeMsg = changeMsg + "\n" + priceChangeMsg;
                }
                if (isTooLessQuantity) {
                    LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
                    param.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MIN, String.valueOf(packageModel.derived_min_quantity));
                    String toLessQuantityMsg = LocalizeStringUtils.getString(context, R.string.msg_cart_quantity_min, param);
                    changeMsg = changeMsg + "\n" + toLessQuantityMsg;
                }
                if (isTooHighQuantity) {
                    LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
                    param.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(packageModel.derived_max_quantity));
                    String tooHighQuantityMsg = LocalizeStringUtils.getString(context, R.string.msg_cart_quantity_max, param);
                    changeMsg = changeMsg + "\n" + tooHighQuantityMsg;
                }
            }

            tvCartChangeMsg.setText(changeMsg);

            // Confirm brings the item into line in place before updateCart. The cart price becomes
            // the package price, the quantity is clamped into the derived min to max range, and
            // the titles are refreshed. In the example above, quantity 1 becomes 2 and 12 becomes
            // 10.
            tvCartChangeConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (packageModel != null) {
                            cart.price = packageModel.price;
                            if (cart.quantity < packageModel.derived_min_quantity) {
                                cart.quantity = packageModel.derived_min_quantity;
                            }
                            if (cart.quantity > packageModel.derived_max_quantity) {
                                cart.quantity = packageModel.derived_max_quantity;
                            }
                            cart.package_title = packageModel.title;
                        }
                        if (product != null) {
                            cart.product_title = product.title;
                        }
                        listener.updateCart(cart);
                    }
                }
            });
            // The banner's remove calls the same removeFromCart as the row's own remove link.
            tvCartChangeRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.removeFromCart(cart);
                    }
                }
            });
        } else {
            // Hiding is needed because a recycled view may still show an earlier item's banner.
            llCartChangeLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Empty or null text hides the view; otherwise the view is shown again, which undoes hiding
     * left over from a recycled row.
     */
    private void setText(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * The screen hosting the cart supplies these three callbacks. Each one receives the tapped
     * cart item; updateCart receives it already corrected by confirm.
     */
    public interface CartListener {
        void updateCart(DBCartModel cart);
        void removeFromCart(DBCartModel cart);
        void editQuantity(DBCartModel cart);
    }
}

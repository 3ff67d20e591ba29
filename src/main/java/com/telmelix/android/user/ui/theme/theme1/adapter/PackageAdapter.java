/*
 * Binds a list of packages to RecyclerView rows built from layout_package, showing each title, its
 * price formatted with the given currency, a minimum-quantity note and how many units are already
 * in the cart. Cart state comes from a map keyed by package id that the adapter keeps by
 * reference, and isOrderEnabled gates every order-related part of a row. Tapping a row's cart icon
 * hands the package to the CartListener and then rebinds all rows, so counts changed in the shared
 * map show up at once.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageAdapter extends RecyclerView.Adapter {
    private DBCurrencyModel currency;
    private DBCatalogModel catalog;
    private ArrayList<DBPackageModel> packages;
    private Context mContext;
    /**
     * Cart entries keyed by package id; this adapter only reads them, during binding.
     */
    private HashMap<Integer, DBCartModel> mapCarts;
    private CartListener cartListener;
    private boolean isOrderEnabled;
    private final LayoutInflater inflater;

    public PackageAdapter(Context context, DBCatalogModel catalog, DBCurrencyModel currency, ArrayList<DBPackageModel> packages,
                          HashMap<Integer, DBCartModel> mapCarts, CartListener cartListener, boolean isOrderEnabled) {
        super();
        this.catalog = catalog;
        this.currency = currency;
        this.packages = packages;
        this.mContext = context;
        this.mapCarts = mapCarts;
        this.cartListener = cartListener;
        this.isOrderEnabled = isOrderEnabled;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PackageViewHolder(inflater.inflate(R.layout.layout_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mHolder, int position) {
        if (mHolder instanceof PackageViewHolder) {
            PackageViewHolder holder = (PackageViewHolder) mHolder;
            final DBPackageModel package_item = packages.get(position);
            // The note appears only when ordering is on and the minimum exceeds one: a minimum of
            // 3 gives the localized label followed by ": 3", while a minimum of 1 or disabled
            // ordering gives an empty string.
            String minQuantity = package_item.derived_min_quantity > 1 && isOrderEnabled ? LocalizeStringUtils.getString(mContext,R.string.txt_minimum_units) + ": " + package_item.derived_min_quantity : "";
            ViewUtils.setText(holder.tvMinQuantity, minQuantity);

            String unitsInCart = "";
            // A package with no entry in the map shows no cart count.
            DBCartModel cart = mapCarts.get(package_item.id);
            if (cart != null && isOrderEnabled) {
                unitsInCart = cart.quantity + " " + LocalizeStringUtils.getString(mContext,R.string.msg_units_in_cart);
            }
            ViewUtils.setText(holder.tvUnitsInCart, unitsInCart);
            holder.tvTitle.setText(package_item.title);
            String amount = StringUtils.getAmount(currency, package_item.price);
            ViewUtils.setText(holder.tvPrice, amount);

            // Both views are hidden first because a recycled holder keeps the visibility from its
            // previous row; they are shown again only for a positive price, so a price of 0 hides
            // the price and the cart icon even though the price text was set above.
            holder.tvPrice.setVisibility(View.GONE);
            holder.ivCart.setVisibility(View.GONE);

            if (package_item.price > 0) {
                holder.tvPrice.setVisibility(View.VISIBLE);

                if (isOrderEnabled)
                    holder.ivCart.setVisibility(View.VISIBLE);
            }

            holder.ivCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cartListener != null)
                        cartListener.addCart(package_item);

                    // Rebinding every row after the listener runs is what refreshes the
                    // units-in-cart text, once the listener has changed the map passed to the
                    // constructor.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public interface CartListener {
        void addCart(DBPackageModel package_item);
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the
     * layout again.
     */
    private static class PackageViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvPrice, tvMinQuantity, tvUnitsInCart;
        private ImageView ivCart;

        public PackageViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.title);
            tvPrice = view.findViewById(R.id.price);
            tvMinQuantity = view.findViewById(R.id.min_quantity);
            tvUnitsInCart = view.findViewById(R.id.units_in_cart);
            ivCart = view.findViewById(R.id.cart);
        }
    }
}

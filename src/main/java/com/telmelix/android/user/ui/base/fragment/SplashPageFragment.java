/*
 * Draws one page of the onboarding pager: either an onboarding image or the login screen, chosen
 * by the isLoginPage argument set in newInstance. onCreate restores the asset id and flag from the
 * arguments. onViewCreated shows the matching layout and hides the other. An image page loads its
 * asset from the local database by id and draws it over the asset's background colour. On the
 * login page, taps are forwarded to the host activity through the OnBoardCallback captured in
 * onAttach.
 */
package com.telmelix.android.user.ui.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.listener.OnBoardCallback;
import com.telmelix.android.user.ui.utils.ViewUtils;

public class SplashPageFragment extends Fragment {


    private static final String ASSET_IMAGE_ID = "assetImageId", IS_LOGIN_PAGE = "isLoginPage";
    private int assetImageId;
    private boolean isLoginPage;

    /**
     * Filled only on image pages; it stays null on the login page or when the database returns
     * nothing for the id.
     */
    private DBAssetImage assetImage;
    /**
     * Assigned only when the activity implements OnBoardCallback. The login-page listeners call it
     * without a null check, so a login page needs such a host.
     */
    private OnBoardCallback callback;

    /**
     * For login pages the id is not read; OnBoardViewPagerAdapter passes 0 there.
     */
    public static SplashPageFragment newInstance(int assetImageId, boolean isLoginPage) {

        Bundle args = new Bundle();
        args.putInt(ASSET_IMAGE_ID, assetImageId);
        args.putBoolean(IS_LOGIN_PAGE, isLoginPage);
        SplashPageFragment fragment = new SplashPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            assetImageId = bundle.getInt(ASSET_IMAGE_ID);
            // Without arguments the defaults are 0 and false, so the page is treated as an image
            // page for asset id 0.
            isLoginPage = bundle.getBoolean(IS_LOGIN_PAGE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBoardCallback){
            callback= (OnBoardCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity serves as context for the localized strings, the enterprise check and the
        // database lookup below.
        Context mContext= getActivity();

        FrameLayout flOnboarding = (FrameLayout) view.findViewById(R.id.layout_onboard_image);
        LinearLayout llLogin = (LinearLayout) view.findViewById(R.id.layout_login);


        if (isLoginPage) {
            flOnboarding.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);

            Button bAuth = (Button) llLogin.findViewById(R.id.auth_button);
            TextView tvContinueWithoutLogin = (TextView) llLogin.findViewById(R.id.continue_without_login);

            bAuth.setText(LocalizeStringUtils.getString(mContext, R.string.txt_sign_in));
            // Only when AppUtils reports an enterprise app is the secondary link shown. Otherwise
            // it is made INVISIBLE rather than GONE, so it still keeps its space in the layout.
            if(AppUtils.isEnterpriseApp(mContext)){
                boolean isLoginToContinue= callback.isLoginToContinue();
                tvContinueWithoutLogin.setVisibility(View.VISIBLE);
                // If the host says login is required to continue, the link reads Cancel rather
                // than continue-without-sign-in. Either way a tap calls continueWithoutLogin.
                tvContinueWithoutLogin.setText(LocalizeStringUtils.getString(mContext, isLoginToContinue? R.string.txt_cancel: R.string.txt_continue_without_sign_in));
                tvContinueWithoutLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.continueWithoutLogin();
                    }
                });
            }
            else {
                tvContinueWithoutLogin.setVisibility(View.INVISIBLE);
            }
            bAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.login();
                }
            });
        } else {
            flOnboarding.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);

            // The lookup uses the id restored in onCreate. When it returns null, both the
            // background and the image view are left as the layout defines them.
            assetImage = DatabaseClient.getAssetImage(mContext, assetImageId);

            ImageView iv = (ImageView) flOnboarding.findViewById(R.id.image);

            if (assetImage != null) {
                DBImageModel image = assetImage.getImage();

                // The asset's stored colour value is converted to a colour int by ViewUtils before
                // it is applied as the page background.
                flOnboarding.setBackgroundColor(ViewUtils.getColorInt(assetImage.getBgColor()));
                ImageUtils.setImageDirectly(mContext, iv, image, "lg", null);
            }
        }
    }
}

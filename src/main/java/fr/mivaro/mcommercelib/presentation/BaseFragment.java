/*
 * Base fragment for the library's screens that manages a modal progress dialog and builds the
 * custom action bar in several variants. Each init method inflates R.layout.mc_action_bar,
 * installs it as the activity's custom action bar view, then sets the title, colours and the home,
 * close, back and toggle buttons; every variant does nothing when the activity has no support
 * action bar. Button clicks call the overridable returnHome and close hooks or walk the back
 * stack, then report the click through MCMManager's tracker. The hosting activity must be a
 * SherlockFragmentActivity, since each method casts getActivity() to it.
 */
package fr.mivaro.mcommercelib.presentation;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CartBarView;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.dialogs.ProgressDialogFragment;
import fr.mivaro.mcommercelib.presentation.productDetails.ProductDetailsFragment;

/**
 * Subclasses override returnHome and close to react to the header's home and close buttons; the
 * base versions do nothing, so a click then only reports to the tracker.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Last state passed to setLoading; it starts false, so a first setLoading(false) shows
     * nothing.
     */
    protected boolean loading;
    /**
     * Dialog from the most recent activation; it stays referenced after dismissal and is replaced
     * on the next activation.
     */
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Stays null until the cart variant of the action bar is built with an action bar present.
     */
    private CartBarView cartBarView;

    /**
     * Shows a progress dialog when the state changes to active and dismisses it when it changes to
     * inactive. Must be called while the fragment is attached, since showing needs
     * getFragmentManager().
     */
    public void setLoading(boolean active) {
        // Any inactive call dismisses a dialog that is still showing, even when loading is already
        // false, so a dialog left on screen is still closed.
        if (progressDialogFragment != null && progressDialogFragment.isShowing() && !active) {
            // dismissAllowingStateLoss lets the dismissal go through after the activity has saved
            // its state, where dismiss() would throw IllegalStateException.
            progressDialogFragment.dismissAllowingStateLoss();
        }

        // Repeated calls with the same value change nothing here: two setLoading(true) calls in a
        // row show one dialog, not two.
        if (loading != active) {
            loading = active;

            if (active) {
                // A new dialog instance is made on every activation instead of reusing the
                // previous one.
                progressDialogFragment = ProgressDialogFragment.newInstance();
                progressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");
            } else if (progressDialogFragment != null) {
                progressDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Installs the standard bar with a title and a visible white home button; the toggle button is
     * hidden.
     */
    protected void initActionBarWithTitleAndHomeButton(String title) {
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            LayoutInflater inflator = LayoutInflater.from(getActivity());
            // Inflated without a parent because setCustomView below attaches it to the action bar.
            View v = inflator.inflate(R.layout.mc_action_bar, null);

            v.setBackgroundColor(getResources().getColor(R.color.mcommerce_actionbar_background));
            // Turning off the default home and title areas and turning on the custom view leaves
            // only the inflated layout visible.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(v);
            CustomTextView txtTitleBar = (CustomTextView) v.findViewById(R.id.txt_action_title);
            txtTitleBar.setTextColor(getResources().getColor(R.color.mcommerce_actionbar_text));
            txtTitleBar.setText(title);
            ImageView icHome = (ImageView) v.findViewById(R.id.btn_home);
            icHome.setVisibility(View.VISIBLE);
            icHome.setImageResource(R.drawable.mc_ic_home_w);
            icHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs the subclass hook first, then records the click with the tracker.
                    returnHome();
                    MCMManager.getInstance().getTracker().trackHomeHeader();
                }
            });
            final ImageView btnUser = (ImageView) v.findViewById(R.id.btn_toggle);
            // INVISIBLE hides the toggle but keeps its space in the layout, unlike the GONE used
            // by the no-button variants.
            btnUser.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the standard home-button bar first, then recolours the installed view: the given
     * colour resource for the background, the dark home icon and dark gray title text.
     */
    protected void initActionBarWithTitleAndHomeButtonGray(@ColorRes int backgroundColor, String title) {
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            initActionBarWithTitleAndHomeButton(title);
            // Must come after the call above, because getCustomView returns the view that call
            // just installed.
            View v = actionBar.getCustomView();
            v.setBackgroundColor(getResources().getColor(backgroundColor));
            ImageView icHome = (ImageView) v.findViewById(R.id.btn_home);
            icHome.setImageResource(R.drawable.mc_ic_home);
            CustomTextView txtTitleBar = (CustomTextView) v.findViewById(R.id.txt_action_title);
            txtTitleBar.setTextColor(getResources().getColor(R.color.mc_dark_gray_text));
        }
    }

    /**
     * Reuses the toggle button as a close button; the home and back buttons are left as the layout
     * inflates them.
     */
    protected void initActionBarWithTitleAndCloseButton(String title) {
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar !=null) {
            LayoutInflater inflator = LayoutInflater.from(getActivity());
            View v = inflator.inflate(R.layout.mc_action_bar, null);

            v.setBackgroundColor(getResources().getColor(R.color.mcommerce_actionbar_background));
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(v);

            final ImageView btnUser = (ImageView) v.findViewById(R.id.btn_toggle);
            btnUser.setImageResource(R.drawable.mc_ic_action_navigation_close);
            btnUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The subclass hook runs before the click is tracked.
                    close();
                    MCMManager.getInstance().getTracker().trackLastPageHeader();
                }
            });

            CustomTextView txtTitleBar = (CustomTextView) v.findViewById(R.id.txt_action_title);
            txtTitleBar.setTextColor(getResources().getColor(R.color.mcommerce_actionbar_text));
            txtTitleBar.setText(title);
        }
    }

    /**
     * Like the close variant, plus a white back arrow that walks the fragment back stack.
     */
    protected void initActionBarWithTitleAndCloseAndBackButton(String title) {
        FragmentManager fragmentManager = getFragmentManager();
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar !=null) {
            LayoutInflater inflator = LayoutInflater.from(getActivity());
            View v = inflator.inflate(R.layout.mc_action_bar, null);

            v.setBackgroundColor(getResources().getColor(R.color.mcommerce_actionbar_background));
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(v);

            final ImageView btnUser = (ImageView) v.findViewById(R.id.btn_toggle);
            btnUser.setImageResource(R.drawable.mc_ic_action_navigation_close);
            btnUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                    MCMManager.getInstance().getTracker().trackLastPageHeader();
                }
            });

            CustomTextView txtTitleBar = (CustomTextView) v.findViewById(R.id.txt_action_title);
            txtTitleBar.setTextColor(getResources().getColor(R.color.mcommerce_actionbar_text));
            txtTitleBar.setText(title);

            ImageView icBack = (ImageView) v.findViewById(R.id.btn_back_bar);
            icBack.setVisibility(View.VISIBLE);
            icBack.setImageResource(R.drawable.mc_back_arrow_white);
            icBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no back stack entries the whole activity finishes; otherwise one entry
                    // is popped, so with two entries only the top one is removed.
                    int nbStack = fragmentManager.getBackStackEntryCount();
                    if (nbStack == 0) {
                        getActivity().finish();
                    } else {
                        // popBackStack is asynchronous, so the pop takes effect when the manager
                        // next runs its pending transactions.
                        fragmentManager.popBackStack();
                    }
                    MCMManager.getInstance().getTracker().trackReturnHeader();
                }
            });
        }
    }

    /**
     * Title-only bar: the toggle is GONE and the home and back buttons are not made visible.
     */
    protected void initActionBarWithTitleAndNoButton(String title) {
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            LayoutInflater inflator = LayoutInflater.from(getActivity());
            View v = inflator.inflate(R.layout.mc_action_bar, null);

            v.setBackgroundColor(getResources().getColor(R.color.mcommerce_actionbar_background));
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(v);

            final ImageView btnUser = (ImageView) v.findViewById(R.id.btn_toggle);
            btnUser.setVisibility(View.GONE);

            CustomTextView txtTitleBar = (CustomTextView) v.findViewById(R.id.txt_action_title);
            txtTitleBar.setTextColor(getResources().getColor(R.color.mcommerce_actionbar_text));
            txtTitleBar.setText(title);
        }
    }

    /**
     * Same as the no-button variant, but takes a string resource and uses the boutique background
     * colour.
     */
    protected void initActionBarWithTitleAndNoButtonGrey(@StringRes int title) {
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            LayoutInflater inflator = LayoutInflater.from(getActivity());
            View v = inflator.inflate(R.layout.mc_action_bar, null);

            v.setBackgroundColor(getResources().getColor(R.color.mc_action_bar_boutique));
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(v);

            final ImageView btnUser = (ImageView) v.findViewById(R.id.btn_toggle);
            btnUser.setVisibility(View.GONE);

            CustomTextView txtTitleBar = (CustomTextView) v.findViewById(R.id.txt_action_title);
            txtTitleBar.setTextColor(getResources().getColor(R.color.mcommerce_actionbar_text));
            // getText resolves the resource and keeps any styling in it, unlike getString.
            txtTitleBar.setText(getText(title));
        }
    }

    /**
     * Bar with title, white home button, back arrow and cart bar, with the toggle kept invisible;
     * this is the only method that stores cartBarView.
     */
    protected void initActionBarWithTitleAndHomeAndBackButtonWithCartAndQuantityCart(String title) {
        // Captured by the back listener below, which runs after this method has returned.
        final FragmentManager fragmentManager = getFragmentManager();
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            LayoutInflater inflator = LayoutInflater.from(getActivity());
            View v = inflator.inflate(R.layout.mc_action_bar, null);

            v.setBackgroundColor(getResources().getColor(R.color.mcommerce_actionbar_background));
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(v);
            CustomTextView txtTitleBar = (CustomTextView) v.findViewById(R.id.txt_action_title);
            txtTitleBar.setTextColor(getResources().getColor(R.color.mcommerce_actionbar_text));
            txtTitleBar.setText(title);

            ImageView icHome = (ImageView) v.findViewById(R.id.btn_home);
            icHome.setVisibility(View.VISIBLE);
            icHome.setImageResource(R.drawable.mc_ic_home_w);
            icHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    returnHome();
                    MCMManager.getInstance().getTracker().trackHomeHeader();
                }
            });

            ImageView icBack = (ImageView) v.findViewById(R.id.btn_back_bar);
            icBack.setVisibility(View.VISIBLE);
            icBack.setImageResource(R.drawable.mc_back_arrow_white);
            icBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back rules: with 0 entries the activity finishes; with exactly 1 entry and a
                    // ProductDetailsFragment first in the manager's fragment list it also finishes
                    // instead of popping; in every other case one entry is popped. For example, a
                    // count of 1 with any other fragment first pops that entry.
                    int nbStack = fragmentManager.getBackStackEntryCount();
                    if (nbStack == 0) {
                        getActivity().finish();
                    } else if (nbStack == 1 && fragmentManager.getFragments().get(0) instanceof ProductDetailsFragment) {
                        getActivity().finish();
                    } else {
                        fragmentManager.popBackStack();
                    }
                    MCMManager.getInstance().getTracker().trackReturnHeader();
                }
            });

            final ImageView btnUser = (ImageView) v.findViewById(R.id.btn_toggle);
            btnUser.setVisibility(View.INVISIBLE);

            // Kept so subclasses can reach the cart bar through getCartBarView.
            cartBarView = (CartBarView) v.findViewById(R.id.cart_bar);
            cartBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null until the cart variant has run with an action bar; later variants don't clear
     * it, so it may refer to a view that is no longer installed.
     */
    protected CartBarView getCartBarView() {
        return cartBarView;
    }

    /*
    * Hook for subclasses, called by the home button
     */
    protected void returnHome() {
    }

    /*
    * Hook for subclasses, called by the close button
     */
    protected void close() {
    }
}

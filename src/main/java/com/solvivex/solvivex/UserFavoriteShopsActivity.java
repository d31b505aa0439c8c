package com.solvivex.solvivex;

/**
 * The signed-in user's saved shops: ShopListActivity's screen on the favorite-shops list.
 */
public class UserFavoriteShopsActivity extends ShopListActivity {

    @Override
    protected String shopsPath() {
        return "favorite-shops";
    }

    @Override
    protected int titleRes() {
        return R.string.nav_saved_stores;
    }
}

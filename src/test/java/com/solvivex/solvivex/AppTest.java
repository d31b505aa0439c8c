package com.solvivex.solvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.solvivex.solvivex.Helper.MySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the screen tests: the stub server runs on the Domain port and is reset before each
 * test; the JDK's HttpURLConnection, which stands in for Android's here, is made to accept PATCH
 * as Android's does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    static {
        if (System.getProperty("solvivex.patch") == null) {
            System.setProperty("solvivex.patch", "on");
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new sun.net.www.protocol.http.HttpURLConnection(url, (Proxy) null) {
                        @Override
                        public void setRequestMethod(String method) throws ProtocolException {
                            if ("PATCH".equals(method)) {
                                this.method = method;
                            } else {
                                super.setRequestMethod(method);
                            }
                        }
                    };
                }
            });
        }
    }

    @Before
    public void startServer() {
        StubServer.start(8765);
        StubServer.reset();
    }

    /** Destroys the screens the test opened (ending the home screen's slider timer), then Glide. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        Glide.tearDown();
    }

    /** Builds and sets up a screen, which is destroyed after the test. */
    protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** Does action, then runs the main looper until the app's request to an address ending in path is answered. */
    protected static void answered(String path, Runnable action) throws Exception {
        Field field = MySingleton.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(MySingleton.getInstance(context()));
        AtomicBoolean done = new AtomicBoolean();
        RequestQueue.RequestFinishedListener<Object> listener = request -> {
            if (request.getUrl().endsWith(path)) {
                done.set(true);
            }
        };
        queue.addRequestFinishedListener(listener);
        action.run();
        waitFor(done::get);
        queue.removeRequestFinishedListener(listener);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through StartActivity's form (password secret123); returns the Intent of the home screen it opens. */
    protected static Intent logIn(String email) {
        StartActivity start = open(StartActivity.class, null);
        type(start, R.id.et_login_email, email);
        type(start, R.id.et_login_password, "secret123");
        tap(start, R.id.bt_login);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return shadowOf(start).getNextStartedActivity();
    }

    /** The text of the TextView id in an activity or a view. */
    protected static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the view out on a large screen, so a list binds all its rows. */
    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 2000, 6000);
    }

    /** The row at position of the RecyclerView list, once the list is laid out. */
    protected static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the screen that `from` started, which must be a type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Runs the main looper, where Volley delivers, until the condition holds (15 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

// Stand-in for the Android support library's FragmentManager: wraps the platform FragmentManager,
// where support fragments live as their HostFragment.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    android.app.FragmentManager getPlatformManager() {
        return manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return manager.executePendingTransactions();
    }

    public Fragment findFragmentById(int id) {
        return ownerOf(manager.findFragmentById(id));
    }

    public Fragment findFragmentByTag(String tag) {
        return ownerOf(manager.findFragmentByTag(tag));
    }

    private static Fragment ownerOf(android.app.Fragment fragment) {
        return fragment instanceof HostFragment ? ((HostFragment) fragment).getOwner() : null;
    }
}

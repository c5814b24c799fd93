/*
 * Defines the callback that DialogActivity invokes and how a listener gets the integer id that
 * travels in the dialog's Intent, backed by one shared ListenerRegistry.
 */
package cynelia.com.occasio.ui.dialog;

import cynelia.com.occasio.utils.ReferenceRegistry;

public interface DialogListener {

    //used as args key in intent btwn DialogActivity and DialogLauncher
    public static final String ARGS_LISTENER = "ARGS_LISTENER";

    public void onEvent(DialogEvent event);
    public int getReferenceId();

    abstract class LookupListener implements DialogListener {

        @Override
        public final int getReferenceId() {
            return ListenerRegistry.getInstance().getId(this);
        }

        public static class NoOpListener extends LookupListener {
            @Override
            public final void onEvent(DialogEvent event) {

            }
        }
    }

    abstract class RegisteredListener implements DialogListener {

        /**
         * Registered as soon as the object is constructed, so the id stays fixed for the
         * listener's life.
         */
        private final int id = ListenerRegistry.getInstance().register(this);

        protected RegisteredListener() {

        }
        @Override
        public final int getReferenceId() {
            return id;
        }

        @Override
        public void onEvent(DialogEvent event) {
            // The default reaction only releases the registry entry. A subclass that overrides
            // onEvent keeps its entry unless it calls super.
            ListenerRegistry.getInstance().unregister(id);
        }
    }

    class ListenerRegistry extends ReferenceRegistry<DialogListener> {

        private ListenerRegistry() {}

        private static ListenerRegistry instance;
        /**
         * Created lazily on first use; the method is synchronized so concurrent first calls share
         * one instance.
         */
        public static synchronized ListenerRegistry getInstance() {
            if (null == instance)
                instance = new ListenerRegistry();
            return instance;
        }
    }

}

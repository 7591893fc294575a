package edu.asu.sese.g18l.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Works the program's own controls on the event dispatch thread, and answers the modal dialogs
 * that they open as a user would.
 */
final class Ui {
    private Ui() {
    }

    static <T> T on(final Callable<T> c) throws Exception {
        final AtomicReference<T> r = new AtomicReference<>();
        final AtomicReference<Exception> e = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (final Exception ex) {
                e.set(ex);
            }
        });
        if (e.get() != null) {
            throw e.get();
        }
        return r.get();
    }

    interface Step<T> {
        void run(T t) throws Exception;
    }

    static void run(final Step<Void> r) throws Exception {
        on(() -> {
            r.run(null);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T field(final Object o, final String name) throws Exception {
        final Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static void click(final AbstractButton b) throws Exception {
        run(v -> b.doClick());
    }

    static void type(final JTextField f, final String text) throws Exception {
        run(v -> {
            f.setText(text);
            f.postActionEvent();
        });
    }

    static void select(final JComboBox<?> c, final Object item) throws Exception {
        run(v -> c.setSelectedItem(item));
    }

    static <T extends Component> T find(final Component c, final Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (final Component child : ((Container) c).getComponents()) {
                final T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * An answer to a window that a step will show; join waits for it and fails when the window
     * never showed or the answer failed.
     */
    static final class Answer {
        private final AtomicReference<Throwable> failure = new AtomicReference<>();
        private Thread thread;

        void join() throws Exception {
            thread.join();
            SwingUtilities.invokeAndWait(() -> { });
            if (failure.get() != null) {
                throw new AssertionError(failure.get());
            }
        }
    }

    /**
     * Waits in the background for a shown window that is, or holds, a component of the type, and
     * then hands that component to the answer on the event dispatch thread.
     */
    static <T extends Component> Answer when(final Class<T> type, final Step<T> answer) {
        final Answer a = new Answer();
        a.failure.set(new AssertionError("no " + type.getSimpleName() + " was shown"));
        a.thread = new Thread(() -> {
            for (int i = 0; i < 400; i++) {
                for (final Window w : Window.getWindows()) {
                    final T found = w.isShowing() ? find(w, type) : null;
                    if (found != null) {
                        a.failure.set(null);
                        SwingUtilities.invokeLater(() -> {
                            try {
                                answer.run(found);
                            } catch (final Exception | AssertionError e) {
                                // A failed answer closes its window, so the modal call returns
                                // and join reports the failure instead of waiting.
                                a.failure.set(e);
                                w.dispose();
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(25);
                } catch (final InterruptedException e) {
                    return;
                }
            }
        });
        a.thread.start();
        return a;
    }
}

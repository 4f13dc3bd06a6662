package se.pelrabex.mt.tools.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/** A chain of work: make runs off the event thread, send on it; an error reaches a two-argument send. */
public class WorkChain<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "WorkChain");
        thread.setDaemon(true);
        return thread;
    });

    private final List<Object> steps;

    private WorkChain(List<Object> steps) {
        this.steps = steps;
    }

    public static WorkChain<Void> start() {
        return new WorkChain<>(new ArrayList<>());
    }

    public <R> WorkChain<R> make(Callable<R> work) {
        return thenMake(value -> work.call());
    }

    public <R> WorkChain<R> thenMake(Work<T, R> work) {
        steps.add(work);
        return new WorkChain<>(steps);
    }

    public WorkChain<T> send(Consumer<T> receiver) {
        return send((value, error) -> {
            if (error.isPresent()) {
                Logger.getLogger(WorkChain.class.getName()).log(Level.SEVERE, null, error.get());
            } else {
                receiver.accept(value);
            }
        });
    }

    public WorkChain<T> send(BiConsumer<T, Optional<Throwable>> receiver) {
        steps.add(receiver);
        return this;
    }

    public void done() {
        EXECUTOR.execute(this::run);
    }

    @SuppressWarnings("unchecked")
    private void run() {
        Object value = null;
        Throwable error = null;
        for (Object step : steps) {
            if (step instanceof Work) {
                if (error == null) {
                    try {
                        value = ((Work<Object, Object>) step).apply(value);
                    } catch (Exception ex) {
                        error = ex;
                    }
                }
            } else {
                Object sent = value;
                Optional<Throwable> failure = Optional.ofNullable(error);
                try {
                    SwingUtilities.invokeAndWait(() -> ((BiConsumer<Object, Optional<Throwable>>) step).accept(sent, failure));
                } catch (Exception ex) {
                    Logger.getLogger(WorkChain.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /** Work that may fail. */
    public interface Work<T, R> {
        R apply(T value) throws Exception;
    }
}

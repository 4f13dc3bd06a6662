package se.pelrabex.mt.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import se.pelrabex.mt.tools.concurrent.WorkChain;

class WorkChainTest {

    @Test
    void makeRunsOffTheEventThreadAndSendOnIt() throws Exception {
        List<String> log = new ArrayList<>();
        CompletableFuture<Integer> result = new CompletableFuture<>();
        WorkChain.start()
            .make(() -> {
                log.add("make " + SwingUtilities.isEventDispatchThread());
                return 20;
            })
            .send(v -> log.add("send " + SwingUtilities.isEventDispatchThread()))
            .thenMake(v -> v + 1)
            .send((v, err) -> result.complete(v)).done();
        assertEquals(21, result.get(5, TimeUnit.SECONDS));
        assertEquals(List.of("make false", "send true"), log);
    }

    @Test
    void anErrorSkipsTheRestAndReachesATwoArgumentSend() throws Exception {
        CompletableFuture<Optional<Throwable>> result = new CompletableFuture<>();
        List<Object> skipped = new ArrayList<>();
        WorkChain.start()
            .make(() -> {
                throw new IllegalStateException("broken");
            })
            .send(v -> skipped.add(v))
            .thenMake(v -> skipped.add(v))
            .send((v, err) -> result.complete(err)).done();
        assertEquals("broken", result.get(5, TimeUnit.SECONDS).get().getMessage());
        assertTrue(skipped.isEmpty());
    }
}

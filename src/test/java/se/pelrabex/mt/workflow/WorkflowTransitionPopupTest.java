package se.pelrabex.mt.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTModel;
import se.pelrabex.extensions.store.MTRepository;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.store.TestRepositories;
import se.pelrabex.extensions.store.WorkflowState;
import se.pelrabex.extensions.store.event.MTModelStoreAdapter;
import se.pelrabex.mt.shell.modeling.impl.DefaultModelingModel;

class WorkflowTransitionPopupTest {

    @TempDir
    Path dir;
    List<String> events = new ArrayList<>();

    /** Opens the shared repository as the user and takes the one transition that the user's roles allow for "Order handling". */
    private MTCompleteModel step(String user, String transition) throws Exception {
        MTStore store = new MTStore(dir.resolve("server.xml").toFile(), false, user);
        ExtensionFramework.setStore(store);
        store.getModelStore().addMTModelStoreListener(new MTModelStoreAdapter() {
            public void revisionChanged(MTModel model, MTWorkspace workspace, MTRepository repo) {
                events.add("changed");
            }

            public void revisionCreated(MTModel model, MTWorkspace workspace, MTRepository repo) {
                events.add("created");
            }

            public void revisionLocked(MTModel model, MTWorkspace workspace, MTRepository repo) {
                events.add("locked");
            }
        });
        MTCompleteModel model = store.getCurrentWorkspace().findModel(40);
        WorkflowTransitionPopup popup = new WorkflowTransitionPopup(null, new DefaultModelingModel(model), store.getCurrentUser());
        List<JButton> buttons = TestRepositories.find(popup, JButton.class);
        assertEquals(1, buttons.size());
        assertEquals(transition, buttons.get(0).getText());
        buttons.get(0).doClick();
        return model;
    }

    @Test
    void aModelGoesThroughReviewApprovalAndANewRevision() throws Exception {
        TestRepositories.server(dir, "anna", xml -> xml);
        assertEquals(WorkflowState.UNDER_REVIEW, step("anna", "Send for review").getWorkflowState());
        assertEquals(WorkflowState.UNDER_APPROVAL, step("bo", "Send for approval").getWorkflowState());
        assertEquals(WorkflowState.APPROVED, step("cecilia", "Approve").getWorkflowState());
        MTCompleteModel model = step("anna", "Start a new revision");
        assertEquals(WorkflowState.UNDER_REVISION, model.getWorkflowState());
        assertEquals(List.of(1, 2), model.getRevisions().stream().map(r -> r.getNumber()).collect(java.util.stream.Collectors.toList()));
        assertEquals(List.of("changed", "changed", "locked", "created"), events);
    }
}

package se.pelrabex.mt.workflow;

import galvovan.language.Babel;

import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.jdesktop.swingx.VerticalLayout;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTModelStore;
import se.pelrabex.extensions.store.MTUserHeader;
import se.pelrabex.extensions.store.WorkflowState;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.shell.modeling.impl.DefaultModelingModel;
import se.pelrabex.mt.ui.dialog.UIPopup;

/** The model's workflow state and the transitions that the user's roles allow from it. */
public class WorkflowTransitionPopup extends UIPopup {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    public WorkflowTransitionPopup(ShellImpl shell, DefaultModelingModel model, MTUserHeader user) {
        super(false, true);
        setLayout(new VerticalLayout(4));
        MTCompleteModel data = model.getModelData();
        MTModelStore store = ExtensionFramework.getStore().getModelStore();
        WorkflowState state = data.getWorkflowState();
        add(new JLabel(langBundle.getString("WorkflowState." + state) + " (" + langBundle.getString("Revision") + " " + data.getRevision().getNumber() + ")"));
        if (data.isMaintainer(user) && state.isEditable()) {
            add(transition("Workflow.sendForReview", () -> store.setWorkflowState(data, WorkflowState.UNDER_REVIEW)));
        }
        if (data.isReviewer(user) && state == WorkflowState.UNDER_REVIEW) {
            add(transition("Workflow.sendForApproval", () -> store.setWorkflowState(data, WorkflowState.UNDER_APPROVAL)));
        }
        if (data.isApprover(user) && state == WorkflowState.UNDER_APPROVAL) {
            add(transition("Workflow.approve", () -> store.lockRevision(data)));
        }
        if (data.isMaintainer(user) && state == WorkflowState.APPROVED) {
            add(transition("Workflow.newRevision", () -> store.createRevision(data)));
        }
    }

    private JButton transition(String key, Runnable step) {
        JButton button = new JButton(langBundle.getString(key));
        button.addActionListener(e -> {
            hidePopup();
            step.run();
        });
        return button;
    }
}

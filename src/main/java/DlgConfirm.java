/*
 * Shows a yes/no confirmation dialog whose button and label texts come from the CpmResources
 * bundle, falling back to English strings when a key or the bundle cannot be read. Components are
 * placed at fixed pixel positions with no layout manager. Either button records the answer in the
 * static yesPushed flag and then hides the dialog; closing the window records No. The caller
 * reads that flag once the dialog is hidden. Because the flag is static, every instance shares a
 * single answer.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

public class DlgConfirm extends Dialog {
    boolean fComponentsAdjusted = false;
    Button bYes = new Button();
    Button bNo = new Button();
    /**
     * Shared by all instances; closing the window without pressing a button resets it to No.
     */
    static boolean yesPushed = false;
    Label labelConfirmMessage = new Label();
    Label labelAreUSure = new Label();
    ResourceBundle rBundle;

    // Initializes the Dlg
    public DlgConfirm(Frame parent, String title, String confirmMessage, boolean modal) {
        this(parent, modal);
        setTitle(title);
        labelConfirmMessage.setText(confirmMessage);
    }

    public DlgConfirm(Frame parent, boolean modal) {
        super(parent, modal);
        String strLabel;

        try {
            // When this throws, rBundle stays null, so each later getString call throws
            // NullPointerException and its catch picks the English default.
            rBundle = ResourceBundle.getBundle("CpmResources");
        }
        catch (Exception e) {
            System.err.println("Error: Could not get CpmResources bundle, defaulting to English.");
        }

        // With no layout manager, the bounds set below are the final positions, measured from the
        // window's outer corner until addNotify shifts them by the insets.
        setLayout(null);
        setBackground(Color.lightGray);
        setSize(562, 133);
        setVisible(false);

        // Loads the yes string; if it cannot be read from the bundle,
        // the English default is used
        try {
            strLabel = rBundle.getString("yes");
        }
        catch (Exception  e) {
            strLabel = "Yes";
        }
        bYes.setLabel(strLabel);
        add(bYes);
        bYes.setBackground(Color.lightGray);
        bYes.setBounds(189, 96, 70, 28);

        // same thing here
        try {
            strLabel = rBundle.getString("no");
        }
        catch (Exception e) {
            strLabel = "No";
        }
        bNo.setLabel(strLabel);
        add(bNo);
        bNo.setBackground(Color.lightGray);
        bNo.setBounds(302, 96, 68, 28);
        add(labelConfirmMessage);
        labelConfirmMessage.setBounds(7, 12, 553, 24);

        // again
        try {
            strLabel = rBundle.getString("rushure");
        }
        catch (Exception e) {
            strLabel = "Are you sure you want to do this ?";
        }
        labelAreUSure.setText(strLabel);

        add(labelAreUSure);
        labelAreUSure.setBounds(174, 53, 221, 26);

        // once more
        try {
            strLabel = rBundle.getString("cpm");
        }
        catch (Exception e) {
            strLabel = "Example Power Management";
        }
        setTitle(strLabel);

        SymWindow aSymWindow = new SymWindow(this);
        addWindowListener(aSymWindow);

        SymAction lSymAction = new SymAction();
        bYes.addActionListener(lSymAction);
        bNo.addActionListener(lSymAction);
    }

    void DlgConfirm_WindowClosing(WindowEvent event) {
        // Closing the window answers No, then adjust the visible property.
        yesPushed = false;
        setVisible(false);
    }

    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        // The insets are only valid once the native peer exists, so the size must be read before
        // this call and the adjustment done after it.
        super.addNotify();

        // Guards against growing the window and shifting components a second time if the peer is
        // recreated.
        if (fComponentsAdjusted) {
            return;
        }

        // Adjust components according to the insets
        setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
        // For example, with insets of 4 left and right, 23 top and 4 bottom, 562x133 becomes
        // 570x160, and bYes moves from 189,96 to 193,119.
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
    // Used for addNotify check.
        fComponentsAdjusted = true;
    }

    static class SymWindow extends WindowAdapter {
        private DlgConfirm owner;
        SymWindow(DlgConfirm owner) {
            this.owner = owner;
        }
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            // Ignores closing events from any other window this adapter might be attached to.
            if (object == owner) {
                owner.DlgConfirm_WindowClosing(event);
            }
        }
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == bYes)
                bYes_ActionPerformed(event);
            else if (object == bNo)
                bNo_ActionPerformed(event);

            // Runs for either button, so the dialog closes after the flag is set.
            setVisible(false);
        }
    }

    void bNo_ActionPerformed(ActionEvent event) {
        yesPushed = false;
    }

    void bYes_ActionPerformed(ActionEvent event) {
        yesPushed = true;
    }

    public void setVisible(boolean b) {
        if (b) {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();
            // Centres on the parent, then moves 200 pixels right; a parent at x=100 and 800 wide
            // gives x = 100 + (800 - 562) / 2 + 200 = 419 for the unadjusted width.
            setLocation(bounds.x + (bounds.width - abounds.width) / 2 + 200, bounds.y + (bounds.height - abounds.height) / 2);
        }
        super.setVisible(b);
    }
}

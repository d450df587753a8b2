import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//////////////////////////////////////////////////
// Classe de récupération de l'évènement
// fermeture de la fenêtre
//////////////////////////////////////////////////
class WindowCloseListener
        extends WindowAdapter {

    // Variables de la classe
    final FolderScanDialog owner;

    ///////////////////////////////////////////////////
    // Constructeur
    ///////////////////////////////////////////////////
    WindowCloseListener(FolderScanDialog owner) {
        super();
        this.owner = owner;
    }

    ///////////////////////////////////////////////////////
    // Envoyer dans dispatchWindowClosing l'événement reçu
    ///////////////////////////////////////////////////////
    @Override
    public void windowClosing(WindowEvent event) {
        FolderScanDialog.dispatchWindowClosing(this.owner, event);
    }
}

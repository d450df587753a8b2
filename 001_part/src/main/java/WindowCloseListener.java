import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//////////////////////////////////////////////////
// Classe de récupération de l'évènement
// fermeture de la fenêtre
//////////////////////////////////////////////////
class WindowCloseListener
        extends WindowAdapter {

    // Variables de la classe
    final FileListDialog owner;

    ///////////////////////////////////////////////////
    // Constructeur
    ///////////////////////////////////////////////////
    WindowCloseListener(FileListDialog owner) {
        super();
        this.owner = owner;
    }

    ///////////////////////////////////////////////////////
    // Envoyer dans dispatchWindowClosing l'événement reçu
    ///////////////////////////////////////////////////////
    @Override
    public void windowClosing(WindowEvent event) {
        FileListDialog.dispatchWindowClosing(this.owner, event);
    }
}

package fr.beldelin.wear.watch.drive.faces;

/**
 * Told of the faces catalogue once FacesLoader has it, possibly off the UI thread.
 */
public interface FacesDisplayer {

    /**
     * @param facesData the catalogue, or null when neither the host nor the cache gave one
     */
    void onFacesLoaded(FacesTable facesData);
}

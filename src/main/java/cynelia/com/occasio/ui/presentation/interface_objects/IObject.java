package cynelia.com.occasio.ui.presentation.interface_objects;

/**
 * A live object created by IObjectProperties.init from its properties.
 */
public interface IObject<P extends IObjectProperties> extends Parent {

    P getProperties();
}

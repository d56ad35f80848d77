package dw.ebook.model;

/**
 * Makes the request model named by its class, e.g. "dw.ebook.model.EBookBookMarkModel".
 */
public class EBookDwDataModel {

    public static EBookDwBaseModel request(String className) {
        try {
            return (EBookDwBaseModel) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No request model " + className, e);
        }
    }
}

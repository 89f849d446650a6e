package app.stream.resolver;

/**
 * A saved playlist, by its name.
 */
public class UrlHolder {
    /**
     * This is the value stored in listas.nombre and matched by getListId. Names may repeat.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

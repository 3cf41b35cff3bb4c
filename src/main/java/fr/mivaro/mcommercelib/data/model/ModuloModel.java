/*
 * Mutable holder for a modulo's name, whether it shows an image, and its quantity. Each field can
 * be changed through its setter after construction.
 */
package fr.mivaro.mcommercelib.data.model;

public class ModuloModel
{
    String moduloName;
    boolean withImage;
    /**
     * Quantity is kept as text, with no parsing or range check here, so callers must convert it
     * themselves.
     */
    String moduloQuantity;

    public ModuloModel(String moduloName, boolean withImage, String moduloQuantity)
    {
        this.moduloName = moduloName;
        this.withImage = withImage;
        this.moduloQuantity = moduloQuantity;
    }

    public String getModuloName()
    {
        return moduloName;
    }

    public void setModuloName(String moduloName)
    {
        this.moduloName = moduloName;
    }

    public boolean isWithImage()
    {
        return withImage;
    }

    public void setWithImage(boolean withImage)
    {
        this.withImage = withImage;
    }

    public String getModuloQuantity()
    {
        return moduloQuantity;
    }

    public void setModuloQuantity(String moduloQuantity)
    {
        this.moduloQuantity = moduloQuantity;
    }
}

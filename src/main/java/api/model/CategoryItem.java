/*
 * Holds a category code that can only be written through its setter and read back through
 * toString's text.
 */
package api.model;

public class CategoryItem {

    private String code;

    public void setCode(String code){
        this.code = code;
    }

    @Override
    public String toString(){
        return
                "CategoriesItem{" +
                        "code = '" + code + '\'' +
                        "}";
    }
}

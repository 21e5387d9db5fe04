package org.norbero.logic;

import java.io.Serializable;

public interface ILogic extends Serializable {

    /**
     * Имя: check<br>
     * Описание: This function is making calculation for node of logic tree<br>
     * 
     * @return the result of the calculation
     */
    public boolean check();

    /**
     * Name: getDescription<br>
     * Description: This function is getting description of node of logic tree<br>
     * 
     * @return the description of the node
     */
    public String getDescription();

    /**
     * Имя: getDetailedDescription
     * Описание: Это свойство возвращает более подробное описание узла.
     * 
     * @return Результат типа строка.
     */
    public String getDetailedDescription();

    public boolean isImpossibleChecking();

    public String getImpossibilityCause();
}

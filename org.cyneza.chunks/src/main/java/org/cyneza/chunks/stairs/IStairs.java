package org.cyneza.chunks.stairs;

import java.util.Collection;
import java.util.List;

/**
 * Лесенка.
 *
 */
public interface IStairs {

    /**
     * Возвращает внутренний набор элементов вложенной лестницы.
     *
     * @return
     *            - набор
     */
    public List<IStairs> getStairs();

    /**
     * Возвращает опорный весовой коэффициент.
     *
     * @return
     *            - коэффициент.
     */
    public int getWeight();

    /**
     * Задает опорный весовой коэффициент.
     *
     * @param weight
     *            - коэффициент.
     */
    public void setWeight(int weight);

    /**
     * Задает весовой коэффициент на позиции объекта.
     *
     * @param iStair
     *            - объект для которого устанавливается вес.
     * @param weight
     *            - коэффициент.
     */
    public void setWeight(IStairs iStair, Integer weight);

    /**
     * Добавляет новый контрол-лесенку.
     *
     * @param stairs
     *            - лесенка.
     * @return
     *            - добавленный лесенка.
     */
    public IStairs addStair(IStairs stairs);


    // *******************************
    // Создание нового контрола-лесенки
    // *******************************

    public IStairs createStairs(int style);

    // *******************************
    // Создание стандартных контролов
    // *******************************

    public <T, S, Tb extends Object> Tb createTable(int style,
            Collection<T> objectList, S selectionAction);

    public <T, B extends Object> B createButton(int style, T buttonAction);

    /**
     * Создание разделителя.
     * <ul>
     * <li>VERTICAL - вертикальный;
     * <li>HORIZONTAL - горизонтальный;
     * </ul>
     *
     * @param style
     *            - направление разделения.
     * @return
     *            - контрол разделитель.
     */
    public <T> T createSeparator(int style);

    /**
     * Создание лебла.
     *
     * @param style
     *            - стиль.
     * @param text
     *            - текст лабла.
     * @param hyperLinkAction
     *            - действие открытия гиперлинка.
     * @return
     *            - скомпанованный лабл.
     */
    public <T, L extends Object> L createLabel(int style, String text,
            T hyperLinkAction);

    /**
     * Создает секцию.
     *
     * @param actionList
     *            - кнопки.
     * @return
     *            - секция.
     */
    public <T, S extends Object> S createSection(Collection<T> actionList);

    /**
     * Создает текстовый объект.
     *
     * @param style
     *            - стиль.
     * @return
     *            - текстовый контрол.
     */
    public <T> T createText(int style);

    /**
     * Создает дерево.
     *
     * @param style
     *            - направление.
     * @param objectList
     *            - набор для отображения.
     * @param selectionAction
     *            - действие над выделением.
     * @return
     *            - дерево.
     */
    public <T, S, Tr extends Object> Tr createTree(int style,
            Collection<T> objectList, S selectionAction);

}

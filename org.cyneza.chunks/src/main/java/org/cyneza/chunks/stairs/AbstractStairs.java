package org.cyneza.chunks.stairs;

import java.util.ArrayList;
import java.util.List;

/**
 * Лесенка для создания контролов.
 *
 */
public abstract class AbstractStairs implements IStairs {

    /** Определяет размещение элементов лестницы по вертикали. */
    public static final int VERTICAL = 0x200;

    /** Определяет размещение элементов лестницы по горизонтали. */
    public static final int HORIZONTAL = 0x100;

    /** Определяет отсутствие границ у объекта. */
    public static final int BORDER = 2048;

    /** Определяет создание контрола с применением горизонтального скролла. */
    public static final int H_SCROLL = 0x100;

    /** Определяет создание контрола с применением вертикального скролла. */
    public static final int V_SCROLL = 0x200;

    /** Обозначение отсутствия отдельного Composite. */
    public static final int SPLIT = 1024;

    /** Определяет фиксированные размеры. */
    public static final int FIXED = 0x1000;

    /** List stairs of this composite. */
    private List<IStairs> stairs = new ArrayList<IStairs>();

    private int weight;

    private int style;

    /** {@inheritDoc} */
    public List<IStairs> getStairs() {
        return stairs;
    }

    /** {@inheritDoc} */
    public IStairs addStair(IStairs stairsComposite) {
        stairs.add(stairsComposite);
        return stairsComposite;
    }

    /** {@inheritDoc} */
    public int getWeight() {
        return weight;
    }

    /** {@inheritDoc} */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

}

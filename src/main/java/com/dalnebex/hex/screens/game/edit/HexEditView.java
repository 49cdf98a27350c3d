/*
 * Dialog content for editing one hex, inflated from popup_hex: a checkbox for fixedness, a
 * rotation spinner and one color spinner per line direction. setBoardHex copies an existing hex
 * into these widgets, and getNewHexInfo reads them back into a fresh HexInfo. Both methods map
 * spinner positions to enum ordinals, so the item order in the layout's spinners must match the
 * order of the RotationType and LineColorType values.
 */
package com.dalnebex.hex.screens.game.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.HexColorLine;
import com.dalnebex.hex.model.game.board.LineDirectionType;
import com.dalnebex.hex.model.level.HexInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Отображение для настройки гекса
 */
public class HexEditView extends TableLayout {

    //спинеры для установки цвета на линиях
    private Map<LineDirectionType, Spinner> spinners = null;

    //чекбокс для настройки фиксированности гекса
    private CheckBox fixedView = null;

    //спинер для настройки вращения гекса
    private Spinner rotationView = null;

    public HexEditView(Context context) {
        super(context);
        // Both constructors end here, so the spinners map and the view fields are filled whichever
        // way the view is created.
        initView();
    }

    public HexEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Выставить состояние вьювы в соответствии с заданным гексом.
     * Следующим действием мы должны вызвать builder.show() после чего
     * при стандартной обработке кнопки save получим сконструированный отображением ХексИнфо
     */
    public void setBoardHex(BoardHex hex) {
        fixedView.setChecked(hex.isFixed());
        rotationView.setSelection(hex.getRotationType().ordinal());
        for(LineDirectionType ldt : LineDirectionType.realValues()) {
            // A direction whose color line is null keeps its spinner's current selection, which
            // for a freshly inflated view is the default item.
            if (hex.getColorLine(ldt) != null)
                spinners.get(ldt).setSelection(hex.getColorLine(ldt).getColor().ordinal());
        }
    }

    /**
     * @return hexinfo полученную из заполненного отображения
     */
    public HexInfo getNewHexInfo() {
        HexInfo result = new HexInfo();
        result.setFixed(fixedView.isChecked());
        result.setRotationType(BoardHex.RotationType.values()[rotationView.getSelectedItemPosition()]);
        for (LineDirectionType ldt : LineDirectionType.realValues()) {
            // Position 0 maps to the first LineColorType value, position 1 to the second, and so
            // on, so each spinner may list at most as many items as the enum has values.
            HexColorLine.LineColorType value = HexColorLine.LineColorType.values()[spinners.get(ldt).getSelectedItemPosition()];
            // NoColor choices are left out of the map, so a hex set to no color on every line
            // gives an empty lineColors.
            if (value != HexColorLine.LineColorType.NoColor)
                result.getLineColors().put(ldt, value);
        }
        return result;
    }

    //Запихиваем верстку
    private void initView() {
        // Inflates the layout with this TableLayout as parent, so the findViewById calls below
        // search its children.
        inflate(getContext(), R.layout.popup_hex, this);

        spinners = new HashMap<LineDirectionType, Spinner>();

        spinners.put(LineDirectionType.TopLeft, (Spinner) findViewById(R.id.popupHex_topLeft));
        spinners.put(LineDirectionType.Top, (Spinner)findViewById(R.id.popupHex_top));
        spinners.put(LineDirectionType.TopRight, (Spinner)findViewById(R.id.popupHex_topRight));

        spinners.put(LineDirectionType.BottomLeft, (Spinner)findViewById(R.id.popupHex_bottomLeft));
        spinners.put(LineDirectionType.Bottom, (Spinner)findViewById(R.id.popupHex_bottom));
        spinners.put(LineDirectionType.BottomRight, (Spinner)findViewById(R.id.popupHex_bottomRight));

        fixedView = (CheckBox) findViewById(R.id.popupHex_fixed);
        rotationView = (Spinner) findViewById(R.id.popupHex_rotationType);
    }
}

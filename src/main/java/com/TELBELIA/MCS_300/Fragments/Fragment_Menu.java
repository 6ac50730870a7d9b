package com.TELBELIA.MCS_300.Fragments;

import android.view.View;

import com.TELBELIA.MCS_300.Libraries.ViewSlidingMenu;
import com.TELBELIA.MCS_300.R;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

/*
Основное меню разбивается на два основных Fragment'а

1 - Center - Этот fragment содержит в себе все основное содержимое разных Fragment'ов
2 - Left - Главное однобальное меню

 */

public class Fragment_Menu extends com.TELBELIA.MCS_300.Libraries.Fragment {

    @Override
    public void Fragment() {

        // This must run before the lookup below, because the slide menu is searched for inside
        // LayoutFragment_Menu.
        CreateFragment(R.layout.fragment_menu, Activity_, LayoutFragment_Menu); //Создаем навое представление для наполнения

        // Настройка скользящего меню
        ViewSlidingMenu_Menu = (ViewSlidingMenu) LayoutFragment_Menu.findViewById(R.id.ViewSlidingMenu_Menu);
        ViewSlidingMenu_Menu.LeftMenu(true);
        // The panel width comes from the Menu dimension resource. getDimension returns float
        // pixels, which are truncated to int here.
        ViewSlidingMenu_Menu.AddLeftWidth((int) Resources_.getDimension(R.dimen.Menu));

        //Получаем основные затем меню
        View View_Menu_Center = ViewSlidingMenu_Menu.AddCenter(R.layout.fragment_menu_center, Activity_); // Добавляем в виде удаленнного Fragment'а основное меню в центр бокового скользящего меню
        View View_Menu_Left = ViewSlidingMenu_Menu.AddLeft(R.layout.fragment_menu_left, Activity_); // Добавляем в виде удаленнного Fragment'а левое меню в бокового скользящего меню

        //Запуск дополнительных меню

        new Fragment_Menu_Center(View_Menu_Center); //Запускаем основное класс
        // Both panels must be added first, because each handler looks up its views inside the view
        // that AddCenter or AddLeft returned.
        new Fragment_Menu_Left(View_Menu_Left); // Запускаем левое меню в center меню

    }

}

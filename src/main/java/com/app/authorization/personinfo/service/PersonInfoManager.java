package com.app.authorization.personinfo.service;

import com.app.authorization.personinfo.model.PersonInfo;

/**
 * Интерфейс для работы с внутренним хранилищем данных о пользователе
 */
public interface PersonInfoManager {

    /**
     * @return Заполненный объект или пустой, если данные отсутствуют
     */
    PersonInfo getPersonInfo();

    /**
     * Обновить данные, если токен уже прошел авторизацию
     */
    void refresh();
}

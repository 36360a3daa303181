/*
 * Statistics response whose data is a nested Profile holding one OpenScheduling and one
 * OpenExpense.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpense;
import com.work.api.open.model.client.OpenScheduling;

/**
 * 统计：调度数量和金额，报销各状态的数量
 */
public class ProfileResp extends BaseResp {

    private Profile data;

    public Profile getData() {
        return data;
    }

    /**
     * Being static, Profile can be created without a ProfileResp instance; its fields have getters
     * only.
     */
    public static class Profile {

        private OpenScheduling scheduling;
        private OpenExpense expense;

        public OpenScheduling getScheduling() {
            return scheduling;
        }

        public OpenExpense getExpense() {
            return expense;
        }
    }
}

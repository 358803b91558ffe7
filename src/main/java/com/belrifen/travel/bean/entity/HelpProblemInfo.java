package com.belrifen.travel.bean.entity;

/**
 * 帮助中心：问题与解答
 */
public class HelpProblemInfo {

    private String problem;
    private String answer;

    public HelpProblemInfo(String problem, String answer) {
        this.problem = problem;
        this.answer = answer;
    }

    public String getProblem() {
        return problem;
    }

    public String getAnswer() {
        return answer;
    }
}
